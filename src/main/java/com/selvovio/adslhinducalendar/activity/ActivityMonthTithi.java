/*
 * Lists every date in one year on which the tithi chosen in the spinner falls, reusing the
 * festival layout with its spinner shown. The spinner and the prev, next and date buttons all lead
 * to updateList. updateList queries PanchangDO for the year, tithi and paksha, converts each row
 * into a FestivalDao with display text from string arrays, and rebuilds the adapter. The festivals
 * vector belongs to this fragment and is cleared and refilled on every reload. The export
 * therefore always matches the list on screen. The year is pinned into the AppConstants range, and
 * the export format comes from the PREF_EXPORT preference.
 */
package com.selvovio.adslhinducalendar.activity;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.FestivalAdapter;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.Panchang;
import com.selvovio.adslhinducalendar.dao.PdfDao;
import com.selvovio.adslhinducalendar.db.PanchangDO;
import com.selvovio.adslhinducalendar.export.ActivityGeneratPdf;
import com.selvovio.adslhinducalendar.export.ActivityGenerateExel;
import com.selvovio.adslhinducalendar.utils.AppConstants;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ActivityMonthTithi
 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

  private View              dvdView;

  private View              view;
  private ListView          mListFest;
  private Button            currentMonth;
  private Button            nextMonth;
  private Button            prevMonth;

  /**
   * Its position plus one gives the 1-based tithi index that updateList decodes.
   */
  private Spinner           mSpTithi;
  private Button            mBtExport;

  private int               mReportType;
  /**
   * Assigned in getViews and needed by updateList for every label it builds, so getViews must run
   * first.
   */
  private Resources         mResources;

  /**
   * Static, so it is shared by every instance of this fragment; onCreateView resets it to today's
   * year.
   */
  private static int        year;
  private int               month;
  private FestivalAdapter   mAdapter;
  private HinduCalendarApp  localMyContext;
  private AdView            mAdView;
  /**
   * Recreated on every updateList call.
   */
  private PanchangDO        panchangDO;
  /**
   * The same vector is handed to the adapter and to the exporters, so clearing it empties both
   * until it is refilled.
   */
  private Vector<FestivalDao> festivals = new Vector<FestivalDao>();

  public static ActivityMonthTithi newInstance()
  {
    return new ActivityMonthTithi();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    view = inflater.inflate(R.layout.activity_festival, container, false);

    // Must run before the clamp and before updateList, because they use the buttons, the spinner
    // and mResources it assigns.
    getViews();

    mListFest = (ListView) view.findViewById(R.id.list);

    // Local here, because the year label is written as a plain number rather than formatted from a
    // Calendar.
    Calendar calendar = Calendar.getInstance(Locale.getDefault());

    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);

    if (year < AppConstants.start_YEAR || (year == AppConstants.start_YEAR && month <= Calendar.JANUARY))
    {
      calendar.set(Calendar.YEAR, AppConstants.start_YEAR);
      calendar.set(Calendar.MONTH, Calendar.JANUARY);
      prevMonth.setEnabled(false);
      nextMonth.setEnabled(true);
    }
    else if (year > AppConstants.end_YEAR || (year == AppConstants.end_YEAR && month >= Calendar.DECEMBER))
    {
      calendar.set(Calendar.YEAR, AppConstants.end_YEAR);
      calendar.set(Calendar.MONTH, Calendar.DECEMBER);
      nextMonth.setEnabled(false);
      prevMonth.setEnabled(true);
    }
    else
    {
      prevMonth.setEnabled(true);
      nextMonth.setEnabled(true);
    }
    // Re-read after clamping, so a today's year below start_YEAR becomes start_YEAR here.
    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);

    localMyContext = HinduCalendarApp.getInstance();
    localMyContext.setDisplayed_year(year);

    // Loads the list once directly; later reloads come from spinner selection and from year
    // changes.
    updateList();

    if (AppUtils.isNetworkAvailable(getActivity()))
    {
      dvdView = view.findViewById(R.id.dvd);
      dvdView.setVisibility(View.VISIBLE);

      mAdView = new AdView(getActivity());
      mAdView = (AdView) view.findViewById(R.id.adView);
      mAdView.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
    return view;
  }

  private void updateList()
  {

    festivals.clear();
    int tithiNum = 0, paksha = 0;
    // For example, position 4 gives spinnerIndex 5, which becomes tithi 5 with paksha 0, so the
    // query is not narrowed to one paksha value.
    int spinnerIndex = mSpTithi.getSelectedItemPosition() + 1;
    // The last two spinner entries map to tithi 15 with paksha 1 and 2
    if (spinnerIndex == 15)
    {
      tithiNum = 15;
      paksha = 1;
    }
    else if (spinnerIndex == 16)
    {
      tithiNum = 15;
      paksha = 2;
    }
    else
    {
      tithiNum = spinnerIndex;
      paksha = 0;
    }

    panchangDO = new PanchangDO(HinduCalendarApp.getDatabaseName());
    // Each returned row becomes one FestivalDao in festivals, in the order the query returns them.
    List<Panchang> lstPanchang = panchangDO.getTithiesOfYear(year,tithiNum, paksha);
    Iterator<Panchang> itr = lstPanchang.iterator();
    while (itr.hasNext())
    {
      Panchang panchang = itr.next();
      FestivalDao festival = new FestivalDao();
      festival.setXyear(panchang.getXyear());
      festival.setXmonth(panchang.getXmonth());
      festival.setXdayofweek(panchang.getXdayofweek());
      festival.setXdayofmonth(panchang.getXdayofmonth());
      festival.setTithi(panchang.getTithi());
      festival.setHmonth(panchang.getHmonth());
      festival.setPaksh(panchang.getPaksh());
      // For tithi 15 the label is tithi_list entry 14 when the row's paksha is 1, and entry 29
      // otherwise. Other tithis get tithi_list[tithi-1] followed by paksha_list[paksh-1] in
      // parentheses. For example, tithi 5 with paksh 2 reads tithi_list[4] + " (" + paksha_list[1]
      // + ")".
      festival
        .setFestival((tithiNum > 14) ? ((panchang.getPaksh() == 1) ? mResources
        .getStringArray(R.array.tithi_list)[14] : mResources.getStringArray(R.array.tithi_list)[29])
        : mResources.getStringArray(R.array.tithi_list)[panchang.getTithi() - 1] + " ("
          + mResources.getStringArray(R.array.paksha_list)[panchang.getPaksh() - 1] + ")");
      // Stores the name of the row's month, looked up from month_list by its 1-based hmonth;
      // hmonth 1 gives the first entry.
      festival.setFestivalHindi(mResources.getStringArray(R.array.month_list)[panchang.getHmonth() - 1]);
      festivals.add(festival);
    }
    // Mode 2 is passed here, where the festival fragment passes 0.
    mAdapter = new FestivalAdapter(getActivity(), festivals, 2);
    mListFest.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
    // Set on every reload, even when the query returned no rows.
    currentMonth.setText("" + year);

  }

  /**
   * mResources is fetched first because the spinner adapter below needs its tithies array.
   * mReportType is not read here; onResume sets it before any click can reach export.
   */
  private void getViews()
  {
    mResources = getResources();

    mBtExport = (Button) view.findViewById(R.id.export_festival);

    currentMonth = (Button) view.findViewById(R.id.date);
    nextMonth = (Button) view.findViewById(R.id.next);
    prevMonth = (Button) view.findViewById(R.id.prev);

    mSpTithi = (Spinner) view.findViewById(R.id.select_tithi);

    prevMonth.setOnClickListener(this);
    currentMonth.setOnClickListener(this);
    mBtExport.setOnClickListener(this);
    nextMonth.setOnClickListener(this);

    // Only this fragment shows the shared layout's spinner; the festival fragment leaves it as
    // laid out.
    mSpTithi.setVisibility(View.VISIBLE);

    mSpTithi.setOnItemSelectedListener(this);
    final ArrayAdapter<String> tithiAdapter = new ArrayAdapter<String>(getActivity(),
      android.R.layout.simple_spinner_item, mResources.getStringArray(R.array.tithies));
    mSpTithi.setAdapter(tithiAdapter);

  }

  /**
   * Sets the button states from the year alone, the same way the festival fragment does, and then
   * reloads through updateList with the current spinner tithi.
   */
  private void updateAdapter()
  {
    festivals.clear();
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

    updateList();

  }

  @Override
  public void onResume()
  {
    super.onResume();
    // parseInt throws NumberFormatException on a non-numeric value; "0" (PDF) is the fallback when
    // the key is absent.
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

  @Override
  public void onClick(View v)
  {

    // Every click counts as an interaction, including export and date.
    SessionManager.incrementInteractionCount();
    switch (v.getId())
    {
      case R.id.date:

        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

                                                              @Override
                                                              public void onDateSet(
                                                                DatePicker arg0, int yr, int mn,
                                                                int dt)
                                                              {
                                                                // Only the year is kept, clamped into start_YEAR to
                                                                // end_YEAR; the month and day are ignored.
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
        // Opens at 1 January 2020 whatever year is displayed.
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

        // Runs after every prev click, whether or not the year changed.
        HinduCalendarApp.showAds(getActivity());
        break;

      case R.id.export_festival:
        // Cleared before exporting, the same way the festival fragment does.
        MainActivity.isActionBarChage = false;

        exportReport();
        break;
      default:
        break;
    }

  }

  /**
   * updateList reads the spinner position itself, so the position argument here goes unused; the
   * year stays as it is.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    updateList();

  }

  /**
   * The list keeps whatever it last showed.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {

  }

  /**
   * Exports the festivals vector, so the file holds the rows for the current year and spinner
   * tithi. There are five header columns, one fewer than the festival export, because there is no
   * festival name.
   */
  private void exportReport()
  {

    PdfDao pdfDao = new PdfDao();

    pdfDao.setFirst("Tithi_List");
    pdfDao.setSecond(year + "");
    ArrayList<String> headerColumn = new ArrayList<String>();

    headerColumn.add("Index");
    headerColumn.add("Tithi");
    headerColumn.add("Month");
    headerColumn.add("Paksha");
    headerColumn.add("Date");

    switch (mReportType)
    {
      case 0:
        // Mode 2 is passed here, matching the adapter mode used for this list.
        new ActivityGeneratPdf(getActivity().getApplicationContext(), pdfDao, headerColumn,
          festivals, null, 2).pdf();

        break;
      case 1:
        new ActivityGenerateExel(getActivity().getApplicationContext(), pdfDao, headerColumn,
          festivals, null, 2).exel();
        break;

    }

  }

  protected void onDestory()
  {
    super.onDestroy();
  }

  /**
   * Only delegates to Fragment.
   */
  @Override
  public void onPause()
  {
    super.onPause();
  }

}
