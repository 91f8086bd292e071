/*
 * Sets up app-wide state when the process starts. It applies a language from shared preferences,
 * opens the panchang database wrapper and the choghadiya and hora helpers, and schedules a
 * festival reminder alarm once. It also starts a repeating timer that preloads interstitial ads.
 * Static fields hand the instance, preferences and database helpers to other classes and are
 * assigned in onCreate, so they are null before it runs. The instance also holds the selected and
 * displayed calendar date and a Volley request queue that is created on first use.
 */
package com.selvovio.adslhinducalendar.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.alarm.AlarmTask;
import com.selvovio.adslhinducalendar.choghadiya.DatabaseHelperChoghadiya;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.db.CalendarData;
import com.selvovio.adslhinducalendar.db.DatabaseHandler;
import com.selvovio.adslhinducalendar.db.FestivalDO;
import com.selvovio.adslhinducalendar.db.SqliteWrapper;
import com.selvovio.adslhinducalendar.hora.DatabaseHelperHora;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class HinduCalendarApp extends MultiDexApplication {
	public static final String TAG = "VolleyPatterns";
	private CalendarData calendarData;
	/**
	 * day, month and year hold the selected date. month uses Calendar's zero-based months, so 0 is
	 * January. displayed_month and displayed_year are -1 after initToday until they are set.
	 */
	private int day, month, year, displayed_month, displayed_year;
	private static SqliteWrapper mWrapper;
	private static HinduCalendarApp instance = null;
	private static DatabaseHandler sDBHadler = null;

	/**
	 * Index 0 is padding, so the Calendar.DAY_OF_WEEK values 1 to 7 index directly:
	 * Calendar.SUNDAY (1) gives "Sunday".
	 */
	private static String[] weekDaysLong = new String[] { "   ", "Sunday",
			"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	Vector<FestivalDao> hLinkFestivals = null;
	protected static DatabaseHelperChoghadiya mHelperChoghadiya;
	protected static DatabaseHelperHora mHelperHora;
	public static SharedPreferences mPreferences;

	private RequestQueue mRequestQueue;

	@Override
	public final void onCreate() {
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});

		Locale locale;
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		// PREF_LANGUAGE "0" selects English. Any other value, including the default "1" when the
		// key is unset, selects Hindi, and MainActivity.mLanguageEn records the choice.
		if (mPreferences.getString("PREF_LANGUAGE", "1").equalsIgnoreCase("0")) {
			locale = new Locale("en");
			MainActivity.mLanguageEn = true;
		} else {
			locale = new Locale("hi");
			MainActivity.mLanguageEn = false;
		}
		// Sets both the JVM default locale and the base resources' configuration, so
		// getMonthString and resource lookups follow the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext()
				.getResources().getDisplayMetrics());

		super.onCreate();
		instance = this;
		sDBHadler = new DatabaseHandler(getApplicationContext());
		calendarData = new CalendarData();
		// setupDatabase throws an Error on failure, so startup stops instead of going on without
		// this database.
		setupDatabase("HinduCalendarPanchang.sql");

		mHelperChoghadiya = new DatabaseHelperChoghadiya(
				getApplicationContext());
		mHelperHora = new DatabaseHelperHora(getApplicationContext());
		// A choghadiya creation failure is only printed and startup continues. The hora helper
		// gets no createDataBase call here.
		try {
			mHelperChoghadiya.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reminders are on unless the preference is stored as false.
		if (mPreferences.getBoolean("PREF_FESTIWAL_REMINDER", true)) {
			FestivalDO mFestivalDo = new FestivalDO(getDatabaseName());
			ReminderDao dao = mFestivalDo.retrieveAlarmFestivals(Calendar
					.getInstance());

			long alarm = getPreference().getLong("PREF_ALARM_DATE", 0L);
			// Schedules only when no alarm date is stored yet (0) and the DAO returned a nonzero
			// date. The date is then saved, so later launches take the else branch while it stays
			// stored.
			if (0L == alarm && null != dao && 0L != dao.getAlarmDate()) {
				Log.d("if", "alarm: " + alarm + "dao.getAlarmDate(): "
						+ new Date(dao.getAlarmDate()));
				AlarmTask alarmTask = new AlarmTask(getApplicationContext(), dao);
				alarmTask.run();
				SharedPreferences.Editor mEditor = mPreferences.edit();
				mEditor.putLong("PREF_ALARM_DATE", dao.getAlarmDate());
				mEditor.commit();
			} else {
				Log.d("else", "alarm: " + alarm + "dao.getAlarmDate(): "
						+ (null != dao ? String.valueOf(dao.getAlarmDate()) : "null"));
			}
		}
		// Handler on the main looper: each message re-arms canShowAd and starts an ad load, so
		// loads begin on the main thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				canShowAd = true;
				HinduCalendarApp.loadAds();
			}
		};
		// Runs the first tick at once; the runnable then reschedules itself every mInterval.
		startRepeatingTask();
	}

	public static SharedPreferences getPreference() {
		return mPreferences;
	}

	public static String getDayofWeekLong(int dayOfWeek) {
		String dayOfWeekStr = "";
		// Out-of-range indices, such as -1 or 8, return "" rather than throwing.
		if (dayOfWeek >= 0 && dayOfWeek < weekDaysLong.length) {
			dayOfWeekStr = weekDaysLong[dayOfWeek];
		}
		return dayOfWeekStr;
	}

	public static HinduCalendarApp getInstance() {
		return instance;
	}

	public static String getMonthString(int month) {
		String month_string = "";
		Calendar c = Calendar.getInstance();
		// Day 1 is set before the month so today's day cannot roll over. For example, on the 31st,
		// setting month 1 (February) would otherwise land in March. The result is the full month
		// name, uppercased in the default locale, e.g. "JANUARY" in English.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month);
		Date dt = new Date(c.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM",
				Locale.getDefault());
		month_string = sdf.format(dt);
		month_string = month_string.toUpperCase(Locale.getDefault());

		return month_string;
	}

	public CalendarData getCalendarData() {
		return calendarData;
	}

	public int getDay() {
		return day;
	}

	public String getDisplayMonthYear() {
		// Gives the month name, a comma and the year; displayed_month 0 gives "JANUARY, " followed
		// by displayed_year.
		return getMonthString(displayed_month) + ", " + displayed_year;
	}

	public int getDisplayed_month() {
		return displayed_month;
	}

	public int getDisplayed_year() {
		return displayed_year;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public Vector<FestivalDao> gethLinkFestivals() {
		return hLinkFestivals;
	}

	public void initToday() {
		Calendar c = Calendar.getInstance();
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);

		// -1 marks the displayed month and year as not chosen yet.
		displayed_month = -1;
		displayed_year = -1;

	}

	// DataBase Methods

	public void setupDatabase(String dbName) {
		try {
			// Uses the SqliteWrapper singleton with the package name, the given file and version
			// 3. Any exception becomes an Error naming the file.
			mWrapper = SqliteWrapper.getInstance(this,
					"com.selvovio.adslhinducalendar", dbName, null, 3);
			mWrapper.createDataBase();
		} catch (Exception e) {
			throw new Error("Unable to create database" + dbName);
		}
	}

	public static SqliteWrapper getDbHelper() {
		return mWrapper;
	}

	// End Database Methods

	public void setCalendarData(CalendarData calendarData) {
		this.calendarData = calendarData;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setDisplayed_month(int displayed_month) {
		this.displayed_month = displayed_month;
	}

	public void setDisplayed_year(int displayed_year) {
		this.displayed_year = displayed_year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void sethLinkFestivals(Vector<FestivalDao> hLinkFestivals) {
		this.hLinkFestivals = hLinkFestivals;
	}

	public static DatabaseHelperChoghadiya getDbHelperChoghdiya() {
		return mHelperChoghadiya;
	}

	public static DatabaseHelperHora getDBHelperHora() {
		return mHelperHora;
	}

	public static DatabaseHandler getDBHandler() {
		return sDBHadler;
	}

	public static String getDatabaseName() {
		// Fixed file name passed to FestivalDO in onCreate. It is separate from
		// "HinduCalendarPanchang.sql", which is given to setupDatabase.
		return "MobilePanchangHindi.sql";
	}

	public void getPanchangType() {
	}

	public RequestQueue getRequestQueue() {
		// Created on the first call and reused afterwards.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		VolleyLog.d("Adding request to queue: %s", req.getUrl());

		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);

		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Does nothing if no request has created the queue yet.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext, so the base context exists when the secondary dex
		// files are installed.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		try {
			// Close errors are ignored so that termination and the timer stop still run.
			mWrapper.close();
		} catch (Exception e) {
		}
		super.onTerminate();
		// Removes the pending tick so the ad timer stops rescheduling.
		stopRepeatingTask();
		try {
			if (mStatusChecker != null) {
				mStatusChecker = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 50000 ms, so ticks are 50 seconds apart.
	 */
	private int mInterval = 50000;
	private static Handler mHandler;
	/**
	 * Set true by each handler tick and cleared by every showAds call.
	 */
	private static boolean canShowAd = false;

	void startRepeatingTask() {
		mStatusChecker.run();
	}

	void stopRepeatingTask() {
		mHandler.removeCallbacks(mStatusChecker);
	}

	// Every mInterval ms, allows the next ad to be shown and preloads an interstitial.
	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			try {
				mHandler.sendEmptyMessage(0);
			} finally {
				// Placed in finally so the next tick is scheduled even if sending the message
				// throws.
				mHandler.postDelayed(mStatusChecker, mInterval);
			}
		}
	};

	private static AdManagerInterstitialAd mAdManagerInterstitialAd;

	/**
	 * Loading is asynchronous: the static reference is only updated later in the callback. On
	 * success the ad is stored and its callbacks are attached; on failure the reference is
	 * cleared.
	 */
	private static void loadAds() {
		try {
			AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

			// Load an ad.
			AdManagerInterstitialAd.load(getContext().getApplicationContext(), "ca-app-pub-0000000000000000/0000000000",
				adRequest, new AdManagerInterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
						// The mAdManagerInterstitialAd reference will be null until
						// an ad is loaded.

						mAdManagerInterstitialAd = interstitialAd;
						Log.i(TAG, "onAdLoaded");
						adsCallBack();
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d(TAG, loadAdError.toString());
						mAdManagerInterstitialAd = null;
					}
				});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private static void adsCallBack(){
		// Called only from onAdLoaded, after a non-null ad has been stored.
		mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdClicked() {
				// Called when a click is recorded for an ad.
				Log.d(TAG, "Ad was clicked.");
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				// Called when ad is dismissed.
				Log.d(TAG, "Ad dismissed fullscreen content.");
				// Clearing the reference after dismissal or show failure keeps showAds from
				// showing a used ad again.
				mAdManagerInterstitialAd = null;
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				// Called when ad fails to show.
				Log.e(TAG, "Ad failed to show fullscreen content.");
				mAdManagerInterstitialAd = null;
			}

			@Override
			public void onAdImpression() {
				// Called when an impression is recorded for an ad.
				Log.d(TAG, "Ad recorded an impression.");
			}

			@Override
			public void onAdShowedFullScreenContent() {
				// Called when ad is shown.
				Log.d(TAG, "Ad showed fullscreen content.");
			}
		});
	}

	/**
	 * When a tick has allowed it, starts a fresh load and shows any ad already loaded from an
	 * earlier load. The new load replaces the reference later.
	 */
	public static void showAds(Activity activity){
			if (canShowAd) {
				loadAds();
				if (mAdManagerInterstitialAd != null) {
					mAdManagerInterstitialAd.show(activity);
				} else {
					Log.d("TAG", "The interstitial ad wasn't ready yet.");
				}
			}
			// Cleared whether or not an ad was shown, so at most one show happens per tick.
			canShowAd=false;

	}

	public static Context getContext() {
		// Depends on instance being set in onCreate; before that it is null and this call throws.
		return instance.getApplicationContext();
	}
}
