/*
 * Lets the user pick a year and then look up either the dates matching a chosen tithi and month,
 * or the tithi, paksha and month of a chosen date, and lists the results. A radio group switches
 * between the two modes. Each switch clears the list and reloads the tithi and day spinners with
 * different contents, so the same spinner positions mean different things in each mode. updateList
 * reads them according to isFindDate. Pressing the save button queries PanchangDO with one-based
 * values and rebuilds a FestivalAdapter over the results. In find-tithi mode, year and month
 * selections resize the shared day list to the month's length.
 */
package com.selvovio.adslhinducalendar.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.FestivalAdapter;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.Panchang;
import com.selvovio.adslhinducalendar.db.PanchangDO;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class TithiFinderFragment extends Fragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {
	private View view;
	private Spinner mSpDay;
	private ListView mListFest;
	private FestivalAdapter mAdapter;
	private Spinner mSpTithi, mSpYear;
	/**
	 * True while the find-date radio choice is active; it decides how updateList reads the
	 * spinners and whether onItemSelected resizes the day list.
	 */
	private boolean isFindDate = true;
	private ArrayAdapter<String> mAdapterTithi;
	private ArrayAdapter<String> mAdapterMonth;
	private ArrayAdapter<String> mAdapterYear;
	private ArrayAdapter<String> mAdapterDay;
	private RadioGroup mGroup;
	/**
	 * Static, so every instance of the fragment shares it; onItemSelected trims or extends it in
	 * place, so its length follows the last month resolved rather than staying at 31.
	 */
	private static ArrayList<String> mlistDay = new ArrayList<String>();
	private static final String mlistYear[] = new String[9],
			mlistMonth[] = new String[12];

	public static TithiFinderFragment newInstance() {
		TithiFinderFragment fragment = new TithiFinderFragment();
		return fragment;
	}

	public TithiFinderFragment() {

	}

	static {
		// Fixed spinner contents: days 1 to 31, years 2013 to 2021, and twelve month abbreviations
		// whose order gives the zero-based month index read back in onItemSelected and updateList.
		mlistDay.add("1");
		mlistDay.add("2");
		mlistDay.add("3");
		mlistDay.add("4");
		mlistDay.add("5");
		mlistDay.add("6");
		mlistDay.add("7");
		mlistDay.add("8");
		mlistDay.add("9");
		mlistDay.add("10");
		mlistDay.add("11");
		mlistDay.add("12");
		mlistDay.add("13");
		mlistDay.add("14");
		mlistDay.add("15");
		mlistDay.add("16");
		mlistDay.add("17");
		mlistDay.add("18");
		mlistDay.add("19");
		mlistDay.add("20");
		mlistDay.add("21");
		mlistDay.add("22");
		mlistDay.add("23");
		mlistDay.add("24");
		mlistDay.add("25");
		mlistDay.add("26");
		mlistDay.add("27");
		mlistDay.add("28");
		mlistDay.add("29");
		mlistDay.add("30");
		mlistDay.add("31");

		mlistYear[0] = "2013";
		mlistYear[1] = "2014";
		mlistYear[2] = "2015";
		mlistYear[3] = "2016";
		mlistYear[4] = "2017";
		mlistYear[5] = "2018";
		mlistYear[6] = "2019";
		mlistYear[7] = "2020";
		mlistYear[8] = "2021";

		mlistMonth[0] = "Jan";
		mlistMonth[1] = "Feb";
		mlistMonth[2] = "Mar";
		mlistMonth[3] = "Apr";
		mlistMonth[4] = "May";
		mlistMonth[5] = "June";
		mlistMonth[6] = "July";
		mlistMonth[7] = "Aug";
		mlistMonth[8] = "Sep";
		mlistMonth[9] = "Oct";
		mlistMonth[10] = "Nov";
		mlistMonth[11] = "Dec";
	}

	private View dvdView;
	private AdView mAdView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.activity_mytithi_header, null);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// getViews must run first, because setAdapterSpinner and the lines below use the spinner
		// fields and view it assigns.
		getViews();
		setAdapterSpinner();
		mListFest = (ListView) view.findViewById(R.id.mytithi_list);
		// The list starts empty in the date-only row style until the first search.
		mAdapter = new FestivalAdapter(getActivity(), new Vector<FestivalDao>(),
				1);
		mListFest.setAdapter(mAdapter);
		((Button) view.findViewById(R.id.save_mytithi)).setOnClickListener(this);
		// The banner placeholder and ad view are shown, and an ad request is issued, only when a
		// network is available; otherwise they keep the layout's visibility.
		if (AppUtils.isNetworkAvailable(getActivity())) {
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

	private void setAdapterSpinner() {
		// Loads the find-date spinner contents, which matches the default isFindDate of true.
		findTithiAdapter();
		mAdapterYear = new ArrayAdapter<String>(getActivity(),
				R.layout.my_spinner, mlistYear);
		mSpYear.setAdapter(mAdapterYear);
		mAdapterYear = (ArrayAdapter<String>) mSpYear.getAdapter();
		// Defaults the year spinner to 2019, which sits at position 6 of the year list.
		int mYear = mAdapterYear.getPosition("2019");
		mSpYear.setSelection(mYear);
		mAdapterYear.notifyDataSetChanged();
		mSpTithi.setAdapter(mAdapterTithi);
	}

	private void getViews() {
		mGroup = ((RadioGroup) view.findViewById(R.id.group));
		((RadioButton) view.findViewById(R.id.date))
				.setText(getResources().getString(R.string.find_date));
		((RadioButton) view.findViewById(R.id.tithi))
				.setText(getResources().getString(R.string.find_tithi));

		mGroup.setOnCheckedChangeListener(this);
		mSpYear = (Spinner) view.findViewById(R.id.mytithi_month);
		mSpTithi = (Spinner) view.findViewById(R.id.mytithi_tithi);
		mSpDay = (Spinner) view.findViewById(R.id.mytithi_day);
		mSpTithi.setOnItemSelectedListener(this);
		mSpYear.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		// Counted before the button check, so every click handled here increments it.
		SessionManager.incrementInteractionCount();
		if (v.getId() == R.id.save_mytithi) {
			updateList();
			HinduCalendarApp.showAds(getActivity());
		}
	}

	private void updateList() {
		Vector<FestivalDao> mListFests = new Vector<FestivalDao>();
		HinduCalendarApp.getInstance();
		PanchangDO panchangDO = new PanchangDO(
				HinduCalendarApp.getDatabaseName());
		Vector<Panchang> mPanchang = null;
		int paksha = 0, tithi = 0, year = Integer.parseInt(mSpYear
				.getSelectedItem().toString());
		if (isFindDate) {
			// In this mode mSpDay holds the month_list entries, so its position is a zero-based
			// month index, and mSpTithi holds the tithi_paksha_list entries.
			int day = mSpDay.getSelectedItemPosition();
			tithi = mSpTithi.getSelectedItemPosition();
			// Positions below 15 are the first paksha; higher positions are shifted down by 15
			// into the second, so position 17 becomes tithi 2, paksha 1, sent as tithi 3, paksha 2
			// after the one-based shift below.
			if (tithi < 15) {
				paksha = 0;
			} else {
				tithi = tithi - 15;
				paksha = 1;
			}

			// Every value is passed one-based; year is the fourth argument here but the first in
			// the other branch, so the argument order depends on isFindDate.
			mPanchang = panchangDO.getDate(day + 1, tithi + 1, paksha + 1,
					year, isFindDate);
			for (Panchang panchang : mPanchang) {
				FestivalDao festivalDao = new FestivalDao();
				festivalDao.setXyear(panchang.getXyear());
				festivalDao.setXmonth(panchang.getXmonth());
				festivalDao.setXdayofweek(panchang.getXdayofweek());
				festivalDao.setXdayofmonth(panchang.getXdayofmonth());
				mListFests.add(festivalDao);
			}
			// Type 1 rows show only the formatted date.
			mAdapter = new FestivalAdapter(getActivity(), mListFests, 1);
			mListFest.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			// In this mode mSpTithi holds the twelve month abbreviations and mSpDay the day
			// numbers, so these positions are a zero-based month and day.
			tithi = mSpTithi.getSelectedItemPosition();
			int day = mSpDay.getSelectedItemPosition();
			mPanchang = panchangDO.getDate(year, tithi + 1, day + 1, 0,
					isFindDate);
			for (Panchang panchang : mPanchang) {
				FestivalDao festivalDao = new FestivalDao();
				festivalDao.setXyear(panchang.getXyear());
				festivalDao.setXmonth(panchang.getXmonth());
				festivalDao.setXdayofweek(panchang.getXdayofweek());
				festivalDao.setXdayofmonth(panchang.getXdayofmonth());
				String tithies[] = getResources().getStringArray(
						R.array.tithi_list);
				// The result's tithi, paksha and month are one-based indices into the resource
				// arrays; a value of 0, or one past an array's length, throws here.
				String tithiName = tithies[panchang.getTithi() - 1];

				String paksha_list[] = getResources().getStringArray(
						R.array.paksha_list);
				String month_list[] = getResources().getStringArray(
						R.array.month_list);

				String pakshaMonth = paksha_list[panchang.getPaksh() - 1] + ", "
						+ month_list[panchang.getHmonth() - 1];
				// Type 2 rows show the tithi name as the title, with this paksha and month text
				// before the date.
				festivalDao.setFestivalHindi(pakshaMonth);
				festivalDao.setFestival(tithiName);
				mListFests.add(festivalDao);
			}
			mAdapter = new FestivalAdapter(getActivity(), mListFests, 2);
			mListFest.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.date:
			// Clearing before the switch keeps one mode's results off the screen once the spinners
			// mean something else.
			emptyList();
			isFindDate = true;
			findTithiAdapter();
			break;
		case R.id.tithi:
			emptyList();
			isFindDate = false;
			findDateAdapter();
			break;
		}
	}

	private void emptyList() {
		Vector<FestivalDao> mListFests = new Vector<FestivalDao>();
		mAdapter = new FestivalAdapter(getActivity(), mListFests, 2);
		mListFest.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void findTithiAdapter() {
		mAdapterTithi = new ArrayAdapter<String>(getActivity(),
				R.layout.my_spinner,
				getResources().getStringArray(R.array.tithi_paksha_list));
		mAdapterMonth = new ArrayAdapter<String>(getActivity(),
				R.layout.my_spinner,
				getResources().getStringArray(R.array.month_list));
		mSpTithi.setAdapter(mAdapterTithi);
		mSpDay.setAdapter(mAdapterMonth);
		mAdapterTithi.notifyDataSetChanged();
		mAdapterMonth.notifyDataSetChanged();
	}

	private void findDateAdapter() {
		mAdapterTithi = new ArrayAdapter<String>(getActivity(),
				R.layout.my_spinner, mlistMonth);
		mSpTithi.setAdapter(mAdapterTithi);
		mAdapterTithi.notifyDataSetChanged();
		mAdapterDay = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, mlistDay);
		
		mSpDay.setAdapter(mAdapterDay);
		mAdapterDay.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int pos,
			long id) {
		// Only find-tithi mode has a day-of-month spinner; this listener is registered on the year
		// and month spinners, so a change to either re-derives the month length.
		if (!isFindDate) {
			try {
				int days = Integer.parseInt(mSpDay.getSelectedItem().toString());
				int month = mSpTithi.getSelectedItemPosition();
				// last day of the selected month
				Calendar c = Calendar.getInstance();
				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month, so month + 1 gives the first day of the following month, and month 11
				// rolls into January of the next year.
				c.setTime(new Date(Integer.parseInt(mSpYear.getSelectedItem().toString()) - 1900, month + 1, 1));
				// Setting day 0 on the lenient Calendar steps back to the last day of the selected
				// month: 29 for February 2020, 31 for December.
				c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);

				// resize the day list to the length of the month
				int endOfMonth = c.get(Calendar.DAY_OF_MONTH);
				// Removes or appends entries at the end so the list runs from 1 to endOfMonth;
				// going from 31 to 30 drops "31", and returning to 31 appends it again.
				if (endOfMonth < mlistDay.size()) {
					while (endOfMonth < mlistDay.size()) {
						mlistDay.remove(mlistDay.size() - 1);
					}
				} else if (endOfMonth > mlistDay.size()) {
					while (endOfMonth > mlistDay.size()) {
						mlistDay.add(String.valueOf(mlistDay.size() + 1));
					}
				}

				// A fresh adapter is bound so the spinner picks up the resized list.
				mAdapterDay = new ArrayAdapter<String>(getActivity(),
						R.layout.my_spinner, mlistDay);
				mSpDay.setAdapter(mAdapterDay);
				mAdapterDay.notifyDataSetChanged();
			} catch (Exception exception) {
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	protected void onDestory() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
