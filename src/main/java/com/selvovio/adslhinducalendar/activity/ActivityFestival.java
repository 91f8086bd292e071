/*
 * Shows the festivals of one year in a list. It starts at today's year pinned into the
 * AppConstants range, and the prev, next and date buttons move it from there. Every later year
 * change goes through updateAdapter, which sets the button states, loads festivals from FestivalDO
 * into the HinduCalendarApp singleton and rebuilds the FestivalAdapter from that stored list.
 * exportReport reads the same singleton list, so an export covers the year last loaded. The export
 * format follows the PREF_EXPORT preference, and a banner ad loads only when a network is
 * available.
 */
package com.selvovio.adslhinducalendar.activity;

import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.FestivalAdapter;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.PdfDao;
import com.selvovio.adslhinducalendar.db.FestivalDO;
import com.selvovio.adslhinducalendar.export.ActivityGeneratPdf;
import com.selvovio.adslhinducalendar.export.ActivityGenerateExel;
import com.selvovio.adslhinducalendar.utils.AppConstants;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ActivityFestival
 extends Fragment implements View.OnClickListener
{

  /**
   * Container for the ad, made visible only when a network is available.
   */
  private View         dvdView;

  private View                  view;
  private ListView              mListFest;
  private Button                currentMonth;
  private Button                nextMonth;
  private Button                prevMonth;
  private Button                mBtExport;
  /**
   * 0 selects PDF and 1 selects Excel; any other value leaves the button text as laid out and
   * makes exportReport do nothing.
   */
  private int                   mReportType;

  /**
   * Kept as a field so updateAdapter can format the newly chosen year into the year button.
   */
  private Calendar              _calendar;
  /**
   * Static, so it is shared by every instance of this fragment; onCreateView resets it to today's
   * year each time the view is built.
   */
  private static int            year;
  /**
   * Read only while clamping the starting year in onCreateView.
   */
  private int                   month;
  private FestivalAdapter       mAdapter;
  private HinduCalendarApp      localMyContext;
  private AdView                mAdView;

  public static ActivityFestival newInstance()
  {
    return new ActivityFestival();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    view = inflater.inflate(R.layout.activity_festival, container, false);

    // Locks the host activity to portrait while this fragment is shown.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // Must run after inflating, because it looks views up in view, and before the clamp below,
    // which enables and disables the buttons it assigns.
    getViews();

    mListFest = (ListView) view.findViewById(R.id.list);

    _calendar = Calendar.getInstance(Locale.getDefault());

    year = _calendar.get(Calendar.YEAR);
    month = _calendar.get(Calendar.MONTH);

    // Pins the calendar to January 2013 or December 2021 when today lies at or beyond those month
    // edges, and disables the button that would leave the range.
    if (year < AppConstants.start_YEAR || (year == AppConstants.start_YEAR && month <= Calendar.JANUARY))
    {
      _calendar.set(Calendar.YEAR, AppConstants.start_YEAR);
      _calendar.set(Calendar.MONTH, Calendar.JANUARY);
      prevMonth.setEnabled(false);
      nextMonth.setEnabled(true);
    }
    else if (year > AppConstants.end_YEAR || (year == AppConstants.end_YEAR && month >= Calendar.DECEMBER))
    {
      _calendar.set(Calendar.YEAR, AppConstants.end_YEAR);
      _calendar.set(Calendar.MONTH, Calendar.DECEMBER);
      nextMonth.setEnabled(false);
      prevMonth.setEnabled(true);
    }
    else
    {
      prevMonth.setEnabled(true);
      nextMonth.setEnabled(true);
    }
    // Re-read after clamping, so a today's year above end_YEAR becomes end_YEAR here.
    year = _calendar.get(Calendar.YEAR);
    month = _calendar.get(Calendar.MONTH);

    localMyContext = HinduCalendarApp.getInstance();
    localMyContext.setDisplayed_year(year);

    // Retrieve the festivals from database and save to the variable of Localcontext
    FestivalDO festivalDO = new FestivalDO(HinduCalendarApp.getDatabaseName());
    // The result is stored on the app singleton, and both the adapter and exportReport read it
    // from there.
    localMyContext.sethLinkFestivals(festivalDO.retrieveFestivals(year));

    // When nothing comes back, no adapter is set, so the list stays empty and the year button
    // keeps its layout text.
    if (null != localMyContext.gethLinkFestivals() && localMyContext.gethLinkFestivals().size() > 0)
    {
      
      // The "yyyy" pattern prints only the four-digit year, for example 2019.
      currentMonth.setText(DateFormat.format("yyyy", _calendar.getTime()));

      mAdapter = new FestivalAdapter(getActivity(),
        HinduCalendarApp.getInstance().gethLinkFestivals(), 0);
      mListFest.setAdapter(mAdapter);

    }

    // Advertistment Update

    if (AppUtils.isNetworkAvailable(getActivity()))
    {
      dvdView = view.findViewById(R.id.dvd);
      dvdView.setVisibility(View.VISIBLE);
      mAdView = new AdView(getActivity());
      // The AdView from the layout replaces the one constructed on the line above, and only the
      // layout one gets the request.
      mAdView = (AdView) view.findViewById(R.id.adView);
      mAdView.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
    return view;
  }

  private void getViews()
  {
    currentMonth = (Button) view.findViewById(R.id.date);
    nextMonth = (Button) view.findViewById(R.id.next);
    prevMonth = (Button) view.findViewById(R.id.prev);
    mBtExport = (Button) view.findViewById(R.id.export_festival);

    prevMonth.setOnClickListener(this);
    currentMonth.setOnClickListener(this);
    nextMonth.setOnClickListener(this);

    mBtExport.setOnClickListener(this);

    // parseInt throws NumberFormatException if the stored preference is not numeric; "1" is the
    // fallback when the key is absent.
    mReportType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_EXPORT",
      "1"));
    // Values other than 0 and 1 leave the button text from the layout.
    switch (mReportType)
    {
      case 0:
        mBtExport.setText("Export to PDF");
        break;
      case 1:
        mBtExport.setText("Export to Excel");
        break;
    }

  }

  @Override
  public void onResume()
  {
    super.onResume();
    // onResume runs after onCreateView each time the fragment is shown, so the value read here,
    // with "0" as its fallback, is the one in force when export is clicked.
    mReportType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_EXPORT",
      "0"));
    switch (mReportType)
    {
      case 0:
        mBtExport.setText("Export to PDF");
        break;
      case 1:
        mBtExport.setText("Export to Excel");
        break;
    }

  }

  /**
   * Button states depend on the year alone. At start_YEAR or below only next is enabled, and at
   * end_YEAR or above only prev is enabled. If the query returns nothing, the label and list keep
   * the earlier year's content even though year already holds the new value.
   */
  private void updateAdapter()
  {

    if (year <= AppConstants.start_YEAR)
    {
      prevMonth.setEnabled(false);
      nextMonth.setEnabled(true);
    }
    else if (year >= AppConstants.end_YEAR)
    {
      nextMonth.setEnabled(false);
      prevMonth.setEnabled(true);
    }
    else
    {
      nextMonth.setEnabled(true);
      prevMonth.setEnabled(true);
    }

    // Retrieve the festivals from database and save to the variable of Localcontext
    FestivalDO festivalDO = new FestivalDO(HinduCalendarApp.getDatabaseName());
    localMyContext.sethLinkFestivals(festivalDO.retrieveFestivals(year));

    if (null != localMyContext.gethLinkFestivals() && localMyContext.gethLinkFestivals().size() > 0)
    {
      // Moves _calendar to the new year so the formatted label matches it.
      _calendar.set(Calendar.YEAR, year);
      
      currentMonth.setText(DateFormat.format("yyyy", _calendar.getTime()));

      mAdapter = new FestivalAdapter(getActivity(),
        HinduCalendarApp.getInstance().gethLinkFestivals(), 0);
      mListFest.setAdapter(mAdapter);

      // The adapter is built fresh on the line above, so it already holds the new list when it is
      // set.
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v)
  {

    // Every click counts as an interaction, including export and date.
    SessionManager.incrementInteractionCount();

    switch (v.getId())
    {
      case R.id.date:

        // Only the picked year is used, clamped into start_YEAR to end_YEAR; the month and day are
        // ignored. For example, a year picked above end_YEAR loads end_YEAR.
        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

                                                              @Override
                                                              public void onDateSet(
                                                                DatePicker arg0, int yr, int mn,
                                                                int dt)
                                                              {
                                                                if (yr < AppConstants.start_YEAR)
                                                                {
                                                                  year = AppConstants.start_YEAR;
                                                                }
                                                                else if (yr > AppConstants.end_YEAR)
                                                                {
                                                                  year = AppConstants.end_YEAR;
                                                                }
                                                                else
                                                                {
                                                                  year = yr;
                                                                }

                                                                updateAdapter();
                                                              }
                                                            };
        // The dialog always opens at 1 January 2020, whatever year is displayed.
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),
          R.style.LightDialogTheme, mDateSetListener, 2020, Calendar.JANUARY, 1);
        mDatePickerDialog.show();

        break;
      case R.id.next:
        // At end_YEAR the click leaves the year unchanged and only re-syncs the buttons.
        if (year < AppConstants.end_YEAR)
        {
          year++;
          updateAdapter();
        }
        else
        {
          prevMonth.setEnabled(true);
          nextMonth.setEnabled(false);
        }
        // Runs after every next click, whether or not the year changed.
        HinduCalendarApp.showAds(getActivity());
        break;
      case R.id.prev:
        if (year > AppConstants.start_YEAR)
        {
          year--;
          updateAdapter();
        }
        else
        {
          prevMonth.setEnabled(false);
          nextMonth.setEnabled(true);
        }

        HinduCalendarApp.showAds(getActivity());
        break;

        case R.id.export_festival:
        MainActivity.isActionBarChage = false;
        exportReport();
        break;
        default:
        break;
    }

  }

  // start export report

  private void exportReport()
  {

    // first holds the report name and second holds the year as text; both exporters receive the
    // same PdfDao.
    PdfDao pdfDao = new PdfDao();

    pdfDao.setFirst("Festival_List");
    pdfDao.setSecond(year + "");
    // Six column titles, in the order the exporters receive them.
    ArrayList<String> headerColumn = new ArrayList<String>();

    headerColumn.add("Index");
    headerColumn.add("Festival");
    headerColumn.add("Tithi");
    headerColumn.add("Month");
    headerColumn.add("Paksha");
    headerColumn.add("Date");

    switch (mReportType)
    {
      case 0:

        // Exports the singleton's festival list, which is the list last loaded by onCreateView or
        // updateAdapter.
        new ActivityGeneratPdf(getActivity().getApplicationContext(), pdfDao, headerColumn,
          HinduCalendarApp.getInstance().gethLinkFestivals(), null, 1).pdf();
        break;
      case 1:

        new ActivityGenerateExel(getActivity().getApplicationContext(), pdfDao, headerColumn,
          HinduCalendarApp.getInstance().gethLinkFestivals(), null, 1).exel();

        break;

    }

  }

  /**
   * Only delegates to Fragment.
   */
  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

}
