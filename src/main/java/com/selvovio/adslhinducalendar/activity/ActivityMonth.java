/*
 * Shows one Hindu-calendar month as a grid of day cells with tithi numbers and moon images, lists
 * that month's festivals and reminders, and pops up a day summary with sunrise and sunset times.
 * Month state lives in the app-wide HinduCalendarApp object and its CalendarData. The fragment
 * keeps the month inside start_YEAR..end_YEAR, asks CalendarData to load and lay out the cells,
 * then builds a new GridCellAdapter over them and refills the festival text. Choosing a day calls
 * setDate, which writes the day summary into dayDetails and the header. showDialog later splits
 * that string and adds sunrise and sunset for the device's location, or for the location saved in
 * shared preferences.
 */
package com.selvovio.adslhinducalendar.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ParseException;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.db.CalendarCellData;
import com.selvovio.adslhinducalendar.db.CalendarData;
import com.selvovio.adslhinducalendar.db.FestivalDO;
import com.selvovio.adslhinducalendar.db.FetchEvent;
import com.selvovio.adslhinducalendar.utils.AppConstants;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

/**
 * Fragment that also handles clicks on the previous, next and month-title buttons. The view,
 * myContext, mCalendarData, resources, calendarView, adapter and button fields are shared with the
 * inner GridCellAdapter, so getViews and onViewCreated must have run before any click or adapter
 * method.
 */
public class ActivityMonth extends Fragment implements View.OnClickListener {

	/**
	 * Takes no arguments and stores nothing in a Bundle; all month state is read from
	 * HinduCalendarApp.
	 */
	public static ActivityMonth newInstance() {
		ActivityMonth fragment = new ActivityMonth();
		return fragment;
	}

	private AlertDialog myDialog;
	private TextView tvEventHead;
	private TextView tvFestHead;
	private Button prevMonth;
	private HinduCalendarApp myContext;

	private View alertView;
	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	private FusedLocationProviderClient fusedLocationClient;
	/**
	 * Request code used when asking for fine and coarse location in one prompt.
	 */
	private static int REQUEST_ACCESS_FINE_LOCATION = 123;
	/**
	 * Last known coordinates in degrees. A value of 0 in either one is treated everywhere as "no
	 * location yet", which makes the code read the saved preference values.
	 */
	double lat, longi;

	/**
	 * Day summary built by setDate in the form "date, weekday, \ntithi, paksha, month"; showDialog
	 * relies on that comma layout.
	 */
	private String dayDetails;

	private Resources resources;

	private LayoutInflater inflator;
	private View view;
	/**
	 * Drives the "MMMM yyyy" title and is held inside the start_YEAR..end_YEAR range.
	 */
	private Calendar _calendar;
	private Button nextMonth;

	private Button currentMonth;
	private GridView calendarView;
	private GridCellAdapter adapter;
	private DateFormat timeFormatter;
	private AdView mAdView;
	private View dvdView;
	private CalendarData mCalendarData;
	private DateFormat dateFormatter;
	private String sunrise;
	private String sunset;
	private FetchEvent mFetchData;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept in a field because setFestivalList and the adapter's setDate look up widgets
		// through it, not through getView().
		view = inflater.inflate(R.layout.activity_month_calendar, container, false);
		return view;
	}


	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
		// The prompt appears only when neither location permission is granted. If either one is
		// granted, the last known location is read, and its callback fills lat and longi and may
		// open the day popup.
		if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
		} else {
			fusedLocationClient.getLastLocation()
					.addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
						@Override
						public void onSuccess(Location location) {
							// Got last known location. In some rare situations this can be null.
							// Logic to handle location object
							showSunSriseSetTime(location);
						}
					});
		}

		// getViews assigns myContext, mCalendarData, resources and the buttons, so it has to run
		// before any of the code below uses them.
		getViews();
		// Resets the app's notion of today and points the displayed month at today's month, before
		// the clamp below may change it.
		myContext.initToday();
		myContext.setDisplayed_month(myContext.getMonth());
		inflator = getActivity().getLayoutInflater();

		_calendar = Calendar.getInstance(Locale.getDefault());
		int year = _calendar.get(YEAR);
		int month = _calendar.get(MONTH);
		// Clamping happens when today lies at or before January of start_YEAR, or at or after
		// December of end_YEAR. Otherwise both buttons are enabled.
		if (year < AppConstants.start_YEAR || (year == AppConstants.start_YEAR
				&& month <= Calendar.JANUARY)) {
			_calendar.set(YEAR, AppConstants.start_YEAR);
			_calendar.set(MONTH, Calendar.JANUARY);
			prevMonth.setEnabled(false);
			nextMonth.setEnabled(true);
		} else {
			if (year > AppConstants.end_YEAR || (year == AppConstants.end_YEAR
					&& month >= Calendar.DECEMBER)) {
				_calendar.set(YEAR, AppConstants.end_YEAR);
				_calendar.set(MONTH, Calendar.DECEMBER);
				nextMonth.setEnabled(false);
				prevMonth.setEnabled(true);
			} else {
				prevMonth.setEnabled(true);
				nextMonth.setEnabled(true);
			}
		}

		int selectedYear = _calendar.get(YEAR);
		int selectedMonth = _calendar.get(Calendar.MONTH);

		myContext.setDisplayed_year(selectedYear);
		myContext.setDisplayed_month(selectedMonth);
		// Loads the month's data. The cells are laid out, and the listeners, title and adapter are
		// attached in this call, only when it returns true.
		boolean needtoRecalculate = myContext.getCalendarData().retrievePanchang(
				myContext.getDisplayed_month(),
				selectedYear);
		if (needtoRecalculate) {
			myContext.getCalendarData().setupCalendarCells();
			prevMonth.setOnClickListener(this);
			currentMonth.setText(android.text.format.DateFormat.format("MMMM yyyy", _calendar.getTime()));

			currentMonth.setOnClickListener(this);
			nextMonth.setOnClickListener(this);

			// Initialised
			calendarView = view.findViewById(R.id.calendar);

			adapter = new GridCellAdapter(getActivity().getApplicationContext(),
					R.id.calendar_day_gridcell,
					selectedMonth,
					selectedYear);

			adapter.notifyDataSetChanged();
			// The grid gets 45 dip per row. For example, 42 cells give 6 rows and 270 dip, which
			// is converted to pixels for the screen density.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					adapter.getRows() * 45,
					resources.getDisplayMetrics());
			calendarView.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							height));
			calendarView.setAdapter(adapter);
		}


		// The festival and reminder lists are refreshed whether or not the grid was rebuilt.
		setFestivalList(selectedMonth, selectedYear);

		// The banner container and ad view are made visible and an ad is requested only when a
		// network is available.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			dvdView = view.findViewById(R.id.dvd);
			dvdView.setVisibility(View.VISIBLE);
			// Set the visibility to visible
			dvdView.setVisibility(View.VISIBLE);
			// Initialize the AdView ad
			mAdView = new AdView(getActivity());

			mAdView = view.findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			// Load the AdView ad with the ad request.
			mAdView.loadAd(adRequest);
		}

	}

	private void getViews() {
		// 12-hour clock with an AM/PM marker, used for the sunrise and sunset text.
		timeFormatter = new SimpleDateFormat(
				"hh:mm a",
				Locale.getDefault());
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		currentMonth = (Button) view.findViewById(R.id.currentMonth);
		nextMonth = (Button) view.findViewById(R.id.nextMonth);
		mFetchData = new FetchEvent();
		prevMonth = (Button) view.findViewById(R.id.prevMonth);
		myContext = HinduCalendarApp.getInstance();
		mCalendarData = myContext.getCalendarData();
		resources = getResources();
		tvFestHead = (TextView) view.findViewById(R.id.festhead);
		tvEventHead = (TextView) view.findViewById(R.id.eventhead);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout1);
		// Tapping the header area reopens the day popup for the day last chosen through setDate.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	/** Override onResume method to check Google Play Services. */
	@Override
	public void onResume() {
		super.onResume();
		// The returned flag is not used here; the call only shows an error dialog or a toast when
		// Play services is not available.
		checkPlayServices();
	}

	/**
	 * Returns true only on SUCCESS. A user-recoverable error shows Play services' own dialog, and
	 * any other error shows a long toast; both cases return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Toast.makeText(getActivity(), "This device is not supported.", Toast.LENGTH_LONG).show();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every button press is counted as an interaction before the branch on the view id.
		SessionManager.incrementInteractionCount();
		int id = v.getId();
		if (id == R.id.currentMonth) {
			// A year below start_YEAR snaps to January of start_YEAR, and a year above end_YEAR
			// snaps to December of end_YEAR. Within the range the picked month is kept; DatePicker
			// months are 0-based like Calendar.MONTH. The picked day is ignored.
			DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
					HinduCalendarApp mycontext = HinduCalendarApp.getInstance();
					if (year < AppConstants.start_YEAR) {
						mycontext.setDisplayed_year(AppConstants.start_YEAR);
						mycontext.setDisplayed_month(Calendar.JANUARY);
					} else if (year > AppConstants.end_YEAR) {
						mycontext.setDisplayed_year(AppConstants.end_YEAR);
						mycontext.setDisplayed_month(Calendar.DECEMBER);
					} else {
						mycontext.setDisplayed_year(year);
						mycontext.setDisplayed_month(month);
					}
					boolean needtoRecalculate = mycontext.getCalendarData()
							.retrievePanchang(
									mycontext.getDisplayed_month(),
									mycontext.getDisplayed_year());
					// The grid and the festival list are rebuilt from mCalendarData's current
					// month and year even when no recalculation was needed.
					if (needtoRecalculate) {
						mCalendarData.setupCalendarCells();
					}
					setGridCellAdapterToDate(
							mCalendarData.getCurrent_month(),
							mCalendarData.getCurrent_year());
					setFestivalList(
							mCalendarData.getCurrent_month(),
							mCalendarData.getCurrent_year());
				}
			};

			// The picker opens on January 1 of start_YEAR.
			DatePickerDialog datepickerdialog = new DatePickerDialog(
					getActivity(),
					R.style.LightDialogTheme,
					myDateListener,
					AppConstants.start_YEAR,
					Calendar.JANUARY, 1);

			datepickerdialog.show();
		} else if (id == R.id.prevMonth) {
			// An exception from setupPrevMonth or from the redraw is printed and the remaining
			// steps are skipped.
			HinduCalendarApp.showAds(getActivity());
			try {
				mCalendarData.setupPrevMonth();
				setGridCellAdapterToDate(
						mCalendarData.getCurrent_month(),
						mCalendarData.getCurrent_year());
				setFestivalList(
						mCalendarData.getCurrent_month(),
						mCalendarData.getCurrent_year());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.nextMonth) {
			// Mirrors the previous-month branch, moving CalendarData one month forward instead.
			HinduCalendarApp.showAds(getActivity());
			try {
				mCalendarData.setupNextMonth();
				setGridCellAdapterToDate(
						mCalendarData.getCurrent_month(),
						mCalendarData.getCurrent_year());
				setFestivalList(
						mCalendarData.getCurrent_month(),
						mCalendarData.getCurrent_year());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the month's festivals from the database named by HinduCalendarApp and stores them on
	 * the app object. It then renders each festival as an HTML line: the name in bold, in English
	 * or Hindi according to MainActivity.mLanguageEn, followed by getXdayofmonth and
	 * dateOfFestival.
	 */
	private void setFestivalList(int selectedMonth, int selectedYear) {

		TextView festlist = (TextView) view.findViewById(R.id.festivallist);
		TextView eventlist = (TextView) view.findViewById(R.id.eventlist);

		try {
			FestivalDO festivalContext = new FestivalDO(HinduCalendarApp.getDatabaseName());
			myContext.sethLinkFestivals(
					festivalContext.retrieveFestivals(
							selectedMonth,
							selectedYear));
			if (myContext.gethLinkFestivals() != null
					&& myContext.gethLinkFestivals().size() > 0) {
				String xdayofmonth;
				String festivalText = "";
				Vector<FestivalDao> festivalList = HinduCalendarApp.getInstance().gethLinkFestivals();
				for (FestivalDao info : festivalList) {
					festivalText += "<b>" + (MainActivity.mLanguageEn ? info.getFestival() : info.getFestivalHindi()) + "</b>:  ";
					xdayofmonth = info.getXdayofmonth();
					festivalText += xdayofmonth + " : " + info.dateOfFestival() + "<br/>";
				}
				festlist.setText(Html.fromHtml(festivalText));

				// Reminders are looked up by month only, and are filled in only inside this
				// branch, so a month with no festivals also shows no reminders.
				Vector<FestivalDao> eventList = mFetchData.getReminder(selectedMonth);
				String eventText = "";
				for (FestivalDao info : eventList) {
					eventText += "<b>" + (MainActivity.mLanguageEn ? info.getFestival() : info.getFestivalHindi()) + "</b>:  ";
					xdayofmonth = info.getXdayofmonth();
					eventText += xdayofmonth + " : " + info.dateOfFestival() + "<br/>";
				}
				eventlist.setText(Html.fromHtml(eventText));
			} else {
				festlist.setText("");
				eventlist.setText("");
			}
			// Both lists fade in over 1000 ms using one shared animation object.
			Animation anim = AnimationUtils.loadAnimation(myContext, R.anim.fade_in);
			anim.setDuration(1000);
			festlist.startAnimation(anim);
			eventlist.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
			festlist.setText("");
		}
	}

	/**
	 * Redraws the grid for a month. It sets the arrows' enabled state and the title calendar, then
	 * creates a new adapter over mCalendarData's cells, and finally resizes the grid to the
	 * adapter's row count.
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		// Only the in-range branch copies month and year into _calendar; the two end branches pin
		// it to the first or the last allowed month instead.
		if (year <= AppConstants.start_YEAR
				&& month <= Calendar.JANUARY) {
			_calendar.set(YEAR, AppConstants.start_YEAR);
			_calendar.set(MONTH, Calendar.JANUARY);
			prevMonth.setEnabled(false);
			nextMonth.setEnabled(true);
		} else {
			if (year >= AppConstants.end_YEAR
					&& month >= Calendar.DECEMBER) {
				_calendar.set(YEAR, AppConstants.end_YEAR);
				_calendar.set(MONTH, Calendar.DECEMBER);
				nextMonth.setEnabled(false);
				prevMonth.setEnabled(true);
			} else {
				nextMonth.setEnabled(true);
				prevMonth.setEnabled(true);
				_calendar.set(MONTH, month);
				_calendar.set(YEAR, year);
			}
		}
		// A new adapter is created each time. Its constructor calls setDate, so the header and
		// dayDetails follow the new month.
		adapter = new GridCellAdapter(getActivity().getApplicationContext(),
				R.id.calendar_day_gridcell,
				month,
				year);
		adapter.notifyDataSetChanged();
		currentMonth.setText(android.text.format.DateFormat.format("MMMM yyyy", _calendar.getTime()));
		// Same height rule as in onViewCreated: 45 dip for each row of seven cells.
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				adapter.getRows() * 45,
				resources.getDisplayMetrics());
		calendarView.setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						height));
		calendarView.setAdapter(adapter);
	}

	// Inner Class
	public class GridCellAdapter extends BaseAdapter implements
			View.OnClickListener, View.OnLongClickListener {

		/**
		 * The application context, which getView uses to read moon images from assets.
		 */
		private final Context _context;

		/**
		 * The cell list CalendarData holds at construction time; a cell's index equals its grid
		 * position.
		 */
		private Vector<CalendarCellData> calendarCellData;
		/**
		 * Grid position drawn as selected on the first draw; it stays -1 until the constructor
		 * sets it.
		 */
		private int today = -1;
		/**
		 * Also parses day and month written without leading zeros, as in the strings built by
		 * onClick and setDate.
		 */
		private final SimpleDateFormat dateFormatter;

		private class ViewHolder {
			public Button dayCell;
			public TextView tithiName;
		}

		/**
		 * textViewResourceId is not stored. For today's month the highlighted position is
		 * getDayOfWeek() plus today's day minus one, so 3 + 10 - 1 gives 12; for any other month
		 * it is getDayOfWeek() itself. Either way, setDate fills the header for that position.
		 */
		public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
			this._context = context;
			calendarCellData = mCalendarData.getCalendarCellData();

			this.dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
			int todaymonth;
			int todayyear;
			int dayofweek;
			Date date = new Date();
			// Date.getYear counts from 1900, and getMonth is 0-based like the month argument.
			todayyear = date.getYear() + 1900;
			todaymonth = date.getMonth();
			dayofweek = 0;
			if ((year == todayyear)
					&& (month == todaymonth)) {
				dayofweek = mCalendarData.getDayOfWeek() + date.getDate() - 1;
				today = dayofweek;
				setDate(dayofweek);
			} else {
				today = mCalendarData.getDayOfWeek();
				setDate(today);
			}
		}

		@Override
		public int getCount() {
			return calendarCellData.size();
		}

		@Override
		public Object getItem(int pos) {
			return calendarCellData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		// Create a new View for each item referenced by the Adapter
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			ViewHolder holder;
			// A new row gets its holder, with the adapter as its click and long-click listener,
			// only once; a recycled row gets its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				row = inflator.inflate(R.layout.activity_calendar_gridcell, null);
				holder.dayCell = (Button) row.findViewById(R.id.calendar_day_gridcell);
				holder.tithiName = (TextView) row.findViewById(R.id.tithismall);
				holder.dayCell.setOnClickListener(this);
				holder.dayCell.setOnLongClickListener(this);
				row.setTag(holder);
			} else {
				row = convertView;
				holder = (ViewHolder) row.getTag();
			}
			// The highlighted cell becomes selectedView, which onClick later resets to the normal
			// selector.
			if (position == today) {
				selectedView = holder.dayCell;
				holder.dayCell.setBackgroundDrawable(resources.getDrawable(R.drawable.calendar_bg_orange));
			}
			Log.d("MonthActivity getView",
					"localHinduLunar param = long ");
			CalendarCellData cellData;
			try {
				// An index past the end of the cell list falls back to an empty CalendarCellData
				// so the draw can continue.
				cellData = calendarCellData.get(position);
			} catch (Exception e) {
				cellData = new CalendarCellData();
				e.printStackTrace();
			}

			// onClick reads this position tag back to find the cell.
			holder.dayCell.setTag(position);

			// Days that belong to the neighbouring months are greyed out, drawn on the white
			// button and disabled.
			if (cellData.getMonth() != mCalendarData.getCurrent_month()) {
				holder.dayCell.setTextColor(resources
						.getColor(R.color.disabled));
				holder.dayCell.setBackgroundDrawable(resources
						.getDrawable(R.drawable.btn_white));
				holder.dayCell.setEnabled(false);
			}
			holder.dayCell.setText("" + cellData.getDay_of_month());
			int tithiInt = cellData.getTithi();
			int tithiInt2 = cellData.getTithi2();
			// A second tithi of 0 means there is none; otherwise both are shown, as in "4/5".
			if (tithiInt2 != 0) {
				holder.tithiName.setText(tithiInt + "/" + tithiInt2);
			} else {
				holder.tithiName.setText("" + tithiInt);
			}

			// Paksh 1 keeps the tithi, and any other paksh adds 15. So tithi 3 gives 3 or 18, and
			// tithi 15 in the other paksh gives 30, which getMoonBitmap turns into moon0.
			int fillMoonint = 0;
			if (cellData.getPaksh() != 1) {
				fillMoonint = 15 + tithiInt;
			} else {
				fillMoonint = tithiInt;
			}

			// getMoonBitmap returns null on any failure, which leaves the drawable without an
			// image.
			Bitmap bitmap = getMoonBitmap(this._context, fillMoonint);

			BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
			holder.tithiName.setBackgroundDrawable(bitmapDrawable);
			return row;
		}

		@Override
		public void onClick(View view) {
			HinduCalendarApp.showAds(getActivity());
			// The Integer tag set in getView, unboxed to an int.
			int position = (int) view.getTag();
			try {
				CalendarCellData cellData = calendarCellData.get(position);
				// Calendar months are 0-based, hence the +1 before parsing with dd-MM-yyyy.
				String date = cellData.getDay_of_month() + "-"
						+ (cellData.getMonth() + 1) + "-"
						+ cellData.getYear();
				Date parsed = dateFormatter.parse(date);
				Toast.makeText(getActivity().getApplicationContext(),
						"" + date, Toast.LENGTH_LONG).show();
				setCurrentDayOfMonth(parsed.getDate());
				setDate(position);
				// The previous selection's background is restored before the tapped cell turns
				// orange. selectedView comes from getView's highlighted cell or from an earlier
				// tap.
				selectedView.setBackgroundDrawable(resources
						.getDrawable(R.drawable.calendar_button_selector));
				selectedView = view;
				view.setBackgroundDrawable(resources
						.getDrawable(R.drawable.calendar_bg_orange));
				new StateListDrawable();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Number of whole weeks, with any remainder dropped: 35 cells give 5 rows.
		 */
		public int getRows() {
			return calendarCellData.size() / 7;
		}

		public int getCurrentDayOfMonth() {
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) {
			this.currentDayOfMonth = currentDayOfMonth;
		}

		public int getCurrentWeekDay() {
			return currentWeekDay;
		}

		public void setCurrentWeekDay(int currentWeekDay) {
			this.currentWeekDay = currentWeekDay;
		}

		private int currentDayOfMonth;
		private int currentWeekDay;

		private View selectedView;

		private Drawable selectedViewBackground;

		/**
		 * Fills the header for one grid cell: the moon image, plus the text kept in dayDetails and
		 * shown in hindutithi. Here view is the fragment's root, because this method has no
		 * parameter of that name.
		 */
		private void setDate(int position) {
			CalendarCellData cellData = calendarCellData.get(position);
			int fillMoonint = 0;
			if (cellData.getPaksh() != 1) {
				fillMoonint = 15 + cellData.getTithi();
			} else {
				fillMoonint = cellData.getTithi();
			}

			String date = cellData.getDay_of_month() + "-"
					+ (cellData.getMonth() + 1) + "-"
					+ cellData.getYear();
			// Looks up the large moon image in the fragment layout, not in a grid row.
			ImageView moonImageView = (ImageView) view.findViewById(R.id.moon);
			Bitmap bitmap = getMoonBitmap(getActivity(), fillMoonint);
			moonImageView.setImageBitmap(bitmap);
			String strDate;
			try {
				// Reformats to "dd MMM yyyy", the pattern showDialog parses back. If parsing
				// fails, the raw day-month-year text is used instead.
				strDate = new SimpleDateFormat("dd MMM yyyy").format(dateFormatter.parse(date));
			} catch (Exception e) {
				Log.d("error", "parse date: " + date);
				strDate = date;
				e.printStackTrace();
			}
			String weekDay;
			// A value of 1 maps to Sunday and 7 to Saturday. Any other value leaves weekDay null,
			// which string concatenation writes as "null".
			switch (cellData.getDay_of_week() - 1) {
				case 0:
					weekDay = MainActivity.mLanguageEn ? "Sunday" : "रविवार";
					break;
				case 1:
					weekDay = MainActivity.mLanguageEn ? "Monday" : "सोमवार";
					break;
				case 2:
					weekDay = MainActivity.mLanguageEn ? "Tuesday" : "मंगलवार";
					break;
				case 3:
					weekDay = MainActivity.mLanguageEn ? "Wednesday" : "बुधवार";
					break;
				case 4:
					weekDay = MainActivity.mLanguageEn ? "Thursday" : "गुरूवार";
					break;
				case 5:
					weekDay = MainActivity.mLanguageEn ? "Friday" : "शुक्रवार";
					break;
				case 6:
					weekDay = MainActivity.mLanguageEn ? "Saturday" : "शनिवार";
					break;
				default:
					weekDay = null;

			}
			// Each array is read from index 1: fillMoonint runs from 1 to 30, and paksh and Hindu
			// month start at 1. For example, fillMoonint 18 reads tithi_list[17].
			dayDetails = strDate + ", "
					+ weekDay + ", \n"
					+ resources.getStringArray(R.array.tithi_list)[fillMoonint - 1]
					+ ", " + resources.getStringArray(R.array.paksha_list)[cellData.getPaksh() - 1]
					+ ", " + resources.getStringArray(R.array.month_list)[cellData.getHmonth() - 1];

			TextView hindutithi = (TextView) view.findViewById(R.id.hindutithi);
			hindutithi.setText(dayDetails);
		}

		/**
		 * Returning true consumes the long press, so no click follows it.
		 */
		@Override
		public boolean onLongClick(View view) {

			try {
				String date = (String) view.getTag();
				dateFormatter.parse(date);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	}


	static final int DATE_DIALOG_ID = 130;

	/**
	 * A non-null location is saved and the popup opens at once. A null one falls back to the saved
	 * preferences only while lat or longi is still 0. If the saved values are 0 too, the location
	 * settings prompt appears instead.
	 */
	private void showSunSriseSetTime(Location value) {
		if (value != null) {
			// Logic to handle location object
			lat = value.getLatitude();
			longi = value.getLongitude();
			saveLocation();
			showDialog();
		} else {
			if ((lat == 0) || (longi == 0)) {
				lat = Double.parseDouble(HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", "0"));
				longi = Double.parseDouble(HinduCalendarApp.getPreference().getString("LOMGITUTE_VALUE", "0"));
				if ((lat == 0) || (longi == 0)) {
					showSetting();
				} else {
					showDialog();
				}
			}
		}
	}

	private void saveLocation() {

		// These keys must match the ones read in showSunSriseSetTime and showDialog, spelled
		// exactly as they are. commit writes synchronously.
		SharedPreferences.Editor editor = HinduCalendarApp.getPreference().edit();
		editor.putString("LATITUTE_VALUE", String.valueOf(lat));
		editor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// myDialog is null until showDialog has run; the exception that causes here is caught
			// and ignored.
			myDialog.dismiss();
			myDialog = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Reads "moon/moon<n>.png" from assets. An input of 30 becomes 0, so inputs 1 to 30 use the
	 * names moon1 to moon29 and moon0. Any error, such as a missing file, yields null.
	 */
	public static Bitmap getMoonBitmap(Context context, int moonidint) {
		Bitmap bitmap = null;
		try {
			if (moonidint == 30) {
				moonidint = 0;
			}
			InputStream is = context.getAssets().open("moon/moon" + moonidint + ".png");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
		return bitmap;
	}


	/**
	 * Builds and shows the day popup from dayDetails and the current coordinates, then closes it
	 * on a timer.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		alertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_popup, null);
		builder.setView(alertView);
		TextView txtMonthName = (TextView) alertView.findViewById(R.id.txt_month_name);
		TextView txtDate = (TextView) alertView.findViewById(R.id.txt_date);
		TextView txtSunrise = (TextView) alertView.findViewById(R.id.txt_sunrise);
		TextView txtSunset = (TextView) alertView.findViewById(R.id.txt_sunset);

		// dayDetails comes from setDate and must already be built. The code expects five
		// comma-separated parts: date, weekday, tithi, paksha and Hindu month. The "dd MMM yyyy"
		// date has no comma of its own. Every part after the first keeps its leading space.
		String[] array = dayDetails.split(",");
		String date = array[0];
		String weekDay = array[1];
		String tithi = array[2];
		String paksha = array[3];
		String hinduMonth = array[4];
		txtMonthName.setText(hinduMonth + "\n" + tithi + ", " + paksha);
		txtDate.setText(date + ", " + weekDay);

		Date fdate = null;
		try {
			// Parses the date back with the pattern setDate used; on failure fdate stays null.
			fdate = new SimpleDateFormat("dd MMM yyyy").parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same fallback to the saved coordinates as in showSunSriseSetTime, applied when either
		// value is still 0.
		if ((lat == 0) || (longi == 0)) {
			lat = Double.parseDouble(HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", "0"));
			longi = Double.parseDouble(HinduCalendarApp.getPreference().getString("LOMGITUTE_VALUE", "0"));
		}
		Date sunrise = getSunrise(lat, longi, fdate, tz);
		Date sunset = getSunset(lat, longi, fdate, tz);

		// Either is null on a day the sun does not rise or set there, and is then left empty.
		txtSunrise.setText(sunrise == null ? "" : timeFormatter.format(sunrise));
		txtSunset.setText(sunset == null ? "" : timeFormatter.format(sunset));

		builder.setCancelable(true);

		myDialog = builder.create();
		myDialog.show();
		// Closes this popup after 5.5 s. The task runs on the Timer's own thread, not the main
		// thread.
		final AlertDialog shown = myDialog;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				shown.dismiss();
				timer.cancel();
				// Clears the field only if it still refers to this popup, so a newer popup's
				// reference is kept.
				if (myDialog == shown) {
					myDialog = null;
				}
			}

		}, 5500);
	}

	/**
	 * The default zone, captured when the fragment is created; every sun time is computed and
	 * formatted in it.
	 */
	final TimeZone tz = TimeZone.getDefault();

	private Date getSunrise(double latitude, double longitude, Date date, TimeZone zone) throws ParseException {
		// Delegates to the full form, passing a fixed zenith.
		return getSunrise(latitude, longitude, date, 90 + (50.0 / 60.0), zone);
	}

	/**
	 * Estimates sunrise for the calendar day of date in zone. It goes from the day of year through
	 * the sun's mean anomaly, true longitude, right ascension and declination to an hour angle,
	 * then to a UTC hour, and finally builds a Date in zone. It returns null when cosHour exceeds
	 * 1.
	 */
	private Date getSunrise(double latitude, double longitude, Date date, double zenith, TimeZone zone) throws ParseException {
		int dayOfYear;
		int year;
		{
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(date);
			// The zone is set after setTime, so the day of year and the year are read in zone for
			// the same instant.
			calendar.setTimeZone(zone);
			// get the day of the year and the year
			dayOfYear = calendar
					.get(Calendar.DAY_OF_YEAR);
			year = calendar.get(Calendar.YEAR);
		}
		// convert the longitude to hour value and calculate an approximate time
		double lnHour = longitude / 15;

		// Approximate time in days, aimed at 06:00 local time. For example, longitude 75 gives
		// lnHour 5 and t = dayOfYear + 1/24.
		double t = dayOfYear + ((6 - lnHour) / 24);

		// 3: calculate the Sun's mean anomaly
		double mAnom = (0.9856 * t) - 3.289;

		// 4: calculate the Sun's true longitude
		double tLong = mAnom + (1.916 * Math.sin(mAnom
				* 0.017453292519943295)) + (0.020 * Math.sin(mAnom * 2
				* 0.017453292519943295)) + 282.634;
		// Keeps the true longitude within 0 to 360.
		if (tLong < 0) {
			tLong = tLong + 360;
		}
		if (tLong > 360) {
			tLong = tLong - 360;
		}
		// 5a: calculate the Sun's right ascension
		double tanRa = Math.tan(tLong * 0.017453292519943295);
		double RAtan = Math.atan(0.91764 * tanRa) * 57.29577951308232;

        /* right ascension value needs to be in the same quadrant
           as L */
		double ascQuaTan = Math.floor(tLong / 90) * 90;

		double ascQuaAtan = Math.floor(RAtan / 90) * 90;

		// atan returns a value between -90 and 90, so it is moved into tLong's quadrant. For
		// example, tLong 200 gives 180 and RAtan 21.5 gives 0, so RAtan becomes 201.5, which is
		// 13.43 hours after the division below.
		RAtan = RAtan + (ascQuaTan - ascQuaAtan);

		// right ascension value needs to be converted into hours
		RAtan = RAtan / 15;

		// 5b: calculate the Sun's declination
		double sinDecl = 0.39782 * Math.sin(tLong * 0.017453292519943295);

		double cosDecl = Math.cos(Math.asin(sinDecl));

		// 6a: calculate the Sun's local hour angle
		double cosHour = (-0.01454 - (sinDecl * Math.sin(latitude
				* 0.017453292519943295))) / (cosDecl * Math.cos(latitude
				* 0.017453292519943295));
		// the sun never rises on this date
		if (cosHour > 1) {
			return null;
		}

		// 6b: finish calculating hour angle and convert into hours
		double hour = (360 - (Math.acos(cosHour)
				* 57.29577951308232)) / 15;

		// 8. calculate UTC time of rising (result is in hours)
		hour = hour + RAtan - (0.06571 * t) - 6.622 - lnHour;

		// 9. bring the hour into the 0..24 range
		if (hour < 0) {
			hour = hour + 24;
		}
		if (hour > 24) {
			hour = hour - 24;
		}
		// 10. convert decimal hours to milliseconds and add timezone offset
		int inMills = (int) Math.floor(hour * 60
				* 60 * 1000);


		// A cleared calendar starts at the epoch's wall clock in the zone. The clock ends up
		// reading the UTC event time plus the zone's offset on that date, daylight saving
		// included. Setting the day of the year and the year afterwards moves the date but keeps
		// that time of day. For example, +5:30 adds 19,800,000 ms.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeZone(zone);
		calendar.add(Calendar.MILLISECOND, inMills);
		calendar.add(Calendar.MILLISECOND, zone.getOffset(date.getTime()));
		calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
		calendar.set(Calendar.YEAR, year);
		return calendar.getTime();
	}

	private Date getSunset(double latitude, double longitude, Date date, TimeZone zone) throws ParseException {
		// Delegates to the full form, passing the same fixed zenith as sunrise.
		return getSunset(latitude, longitude, date, 90 + (50.0 / 60.0), zone);
	}

	/**
	 * Follows the same steps as getSunrise but aims at 18:00 local time, takes the hour angle
	 * straight from acos, and returns null when cosHour is below -1.
	 */
	private Date getSunset(double latitude, double longitude, Date date, double zenith, TimeZone zone) throws ParseException {
		int dayOfYear;
		int year;
		{
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeZone(zone);
			calendar.setTime(date);
			// get the day of the year and the year
			dayOfYear = calendar
					.get(Calendar.DAY_OF_YEAR);
			year = calendar.get(Calendar.YEAR);
		}
		// convert the longitude to hour value and calculate an approximate time
		double lnHour = longitude / 15;

		// approximate time of sunset
		double t = dayOfYear + ((18 - lnHour) / 24);
		// 3: calculate the Sun's mean anomaly
		double mAnom = (0.9856 * t) - 3.289;

		// 4: calculate the Sun's true longitude
		double tLong = mAnom + (1.916 * Math.sin(mAnom
				* 0.017453292519943295)) + (0.020 * Math.sin(mAnom * 2
				* 0.017453292519943295)) + 282.634;
		if (tLong < 0) {
			tLong = tLong + 360;
		}
		if (tLong > 360) {
			tLong = tLong - 360;
		}
		// 5a: calculate the Sun's right ascension
		double tanRa = Math.tan(tLong * 0.017453292519943295);
		double RAtan = Math.atan(0.91764 * tanRa) * 57.29577951308232;

        /*right ascension value needs to be in the same quadrant
         as L
         */
		double ascQuaTan = Math.floor(tLong / 90) * 90;

		double ascQuaAtan = Math.floor(RAtan / 90) * 90;

		RAtan = RAtan + (ascQuaTan - ascQuaAtan);

		// right ascension value needs to be converted into hours
		RAtan = RAtan / 15;

		// 5b: calculate the Sun's declination
		double sinDecl = 0.39782 * Math.sin(tLong * 0.017453292519943295);

		double cosDecl = Math.cos(Math.asin(sinDecl));

		// 6a: calculate the Sun's local hour angle
		double cosHour = (-0.01454 - (sinDecl * Math.sin(latitude
				* 0.017453292519943295))) / (cosDecl * Math.cos(latitude
				* 0.017453292519943295));

		// the sun never sets on this date
		if (cosHour < -1) {
			return null;
		}

		// 6b: finish calculating hour angle and convert into hours
		double hour = (Math.acos(cosHour) * 57.29577951308232) / 15;

		// UTC time of setting
		hour = hour + RAtan - (0.06571 * t) - 6.622 - lnHour;

		// bring the hour into the 0..24 range if needed
		if (hour < 0) {
			hour = hour + 24;
		}
		// 10. convert decimal hours to milliseconds and add timezone offset

		int inMills = (int) Math.floor(hour * 60
				* 60 * 1000);

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeZone(zone);

		// Adds the UTC event time and the zone's offset on that date in the same order as
		// getSunrise, then moves to the right day and year.
		calendar.add(Calendar.MILLISECOND, inMills);
		calendar.add(Calendar.MILLISECOND, zone.getOffset(date.getTime()));
		calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
		calendar.set(Calendar.YEAR, year);
		return calendar.getTime();
	}

	/**
	 * Offers to open the system location settings, while Cancel only closes the dialog. The
	 * location is not read again after either choice.
	 */
	public void showSetting() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LightDialogTheme);
		builder.setMessage("Couldn't get the location. Make sure location is enabled on the device in Settings->Location")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						//launch location settings
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}
}
