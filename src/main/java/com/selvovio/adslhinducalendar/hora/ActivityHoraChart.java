/*
 * Shows the hora chart for one day and, for today, highlights the running hora and counts down to
 * its end every second. onCreate() finds the views and calls setCurrentHora(), which shifts
 * early-morning times to the previous day and calls hora() to build the list and pick the current
 * hora, and then starts a ValueAnimator tick. The tick reaches the screen through the static
 * mContext and reads the static mTimeLeft that hora() sets; once the countdown passes zero it
 * reruns setCurrentHora(). Picking a date in the dialog rebuilds the chart for that date and sets
 * isCloseTimer, which blanks both clocks.
 */
package com.selvovio.adslhinducalendar.hora;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.MuhuratAdapter1;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.Muhurat;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ActivityHoraChart extends AppCompatActivity implements View.OnClickListener{
	
 
	public ListView myList;
	private TextView posi;
	private TextView posi_desc;
	private Animation animation;
	
	static final int DATE_DIALOG_ID = 0;

	private Date mEventDate;
	/** True when mEventDate was moved back a day, before 06:00. */
	private boolean mIsReverse;
	/**
	 * End of the highlighted hora, static so the static tick can read it; if hora() matches no
	 * slot it keeps its earlier value.
	 */
	private static Date mTimeLeft;
	private int mLanguageType;
	
	private AdView mAdView;
	private View dvdView;
	
	/**
	 * Set in getViews() and onResume() and cleared in onDestroy() only while it still points to
	 * this screen; setTimeLeft() casts it to ActivityHoraChart.
	 */
	private static Activity mContext;
	// The tick of the screen last created, stopped when that screen is destroyed.
	private static ValueAnimator mTimer;
	/**
	 * Once a date is picked this stays true until getViews() runs for a new screen, so a picked
	 * date never shows a countdown.
	 */
	private static boolean isCloseTimer;

	private TextView mTvCurrentTime;
	private TextView mTvElipsedTime ;
	private SimpleDateFormat timeFormatter;

	private TextView mDateDisplay;
	private Button mPickDate;
	private TextView mDayDisplay;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called when the activity is first created.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_hora);

		getViews();

		setCurrentHora();

		// Ads load only when a network is available; otherwise the ad views keep their layout
		// visibility.
		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			dvdView = findViewById(R.id.dvd);
			dvdView.setVisibility(View.VISIBLE);
			mAdView = new AdView(this);
			mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		// Started after setCurrentHora(), so mTimeLeft is already set when the first tick arrives.
		startTimer();

	}

	/**
	 * A ValueAnimator serves as a one-second tick that repeats until onDestroy stops it. Its start
	 * and every repeat call setTimeLeft.
	 */
	protected static void startTimer() {
		try {
			ValueAnimator va = new ValueAnimator();
			mTimer = va;
			va.setObjectValues(0, 1000);
			// Each repeat follows one 1000 ms cycle, so the labels update about once a second.
			va.setDuration(1000);
			va.setRepeatCount(ValueAnimator.INFINITE);
			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					setTimeLeft();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					setTimeLeft();
				}
			});
			va.start();
		} catch (Exception e) {

		}
	}

	private static void setTimeLeft() {
		ActivityHoraChart obj = (ActivityHoraChart) mContext;
		if(isCloseTimer){
			obj.mTvCurrentTime.setText("");
			obj.mTvElipsedTime.setText("");
		}else {
			try {
				Calendar c = Calendar.getInstance();
				Date current = c.getTime();
				// Time left until the highlighted hora ends; any exception here, such as from a
				// null mTimeLeft, is caught and that tick changes nothing.
				long diffMillis = mTimeLeft.getTime() - current.getTime();

				// Worked numbers: 3,725,000 ms left gives 1 h with 125,000 ms remaining, then 2
				// min with 5,000 ms remaining, then 5 s, shown as 01:02:05; the modulo drops whole
				// days.
				long remainMillis = diffMillis % (24 * 60 * 60 * 1000);

				long hours = remainMillis / (60 * 60 * 1000);
				remainMillis = remainMillis % (60 * 60 * 1000);

				long minutes = remainMillis / (60 * 1000);
				remainMillis = remainMillis % (60 * 1000);

				long seconds = remainMillis / (1000);

				// The clock runs 00 to 23, so noon and the afternoon read unambiguously.
				obj.mTvCurrentTime.setText(String.format("%02d:%02d:%02d",
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND)));
				obj.mTvElipsedTime.setText(String.format(
						"%02d:%02d:%02d", hours, minutes, seconds));
				// seconds goes negative only once the end is at least a full second past, since
				// -1500 ms gives -1. The date then resets to now and setCurrentHora() picks the
				// next hora and a new mTimeLeft.
				if (seconds < 0) {
					obj.mEventDate = new Date();
					obj.setCurrentHora();
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		// Clears mContext only when no newer screen has replaced it, so a newer screen's tick
		// keeps its target.
		if (mContext == this) {
			mContext = null;
		}
	}

	/**
	 * Besides finding views, resets the shared state for this screen: it becomes the tick target,
	 * the clocks are enabled and the date starts at now.
	 */
	private void getViews() {
		mContext = this;
		isCloseTimer = false;
		mEventDate = new Date();

		mTvCurrentTime = (TextView) findViewById(R.id.current_time);
		mTvElipsedTime = (TextView) findViewById(R.id.elipsed_time);

		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
		mDayDisplay = (TextView) findViewById(R.id.dayDisplay);
		mPickDate = (Button) findViewById(R.id.pickDate);
		myList = (ListView) findViewById(android.R.id.list);
		myList.setBackgroundResource(R.drawable.wood);
		posi = (TextView) findViewById(R.id.pos);
		posi.setBackgroundResource(R.drawable.border);
		posi_desc = (TextView) findViewById(R.id.pos_desc);

		mPickDate.setOnClickListener(this);

		// checkrange() formats and parses with this one formatter and its fixed locale, so the
		// AM/PM text it writes can be read back by the same formatter.
		timeFormatter = new SimpleDateFormat("hh:mm a", new Locale("en"));
	}

	@Override
	public void onClick(View v) {
		SessionManager.incrementInteractionCount();
		switch (v.getId()) {
		case R.id.pickDate:
			// showDialog() creates the dialog through onCreateDialog() the first time and reuses
			// it on later taps.
			showDialog(DATE_DIALOG_ID);
			HinduCalendarApp.showAds(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Before 06:00 the date moves back one day, because hora() starts a day's horas at 06:00;
	 * mIsReverse remembers it.
	 */
	private void setCurrentHora() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			int hour = mEventDate.getHours();
			// At 03:30, for example, the date becomes yesterday 03:30, so hora() builds from
			// yesterday's 06:00.
			mIsReverse = hour<6 || hour>=24;
			if(mIsReverse){
				// One day is 60*60*24*1000 = 86,400,000 ms.
				mEventDate = new Date(mEventDate.getTime()-(60*60*24*1000));
			}
			mDateDisplay.setText(sdf.format(mEventDate));
			hora();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Keeps the current clock time and swaps only year, month and day, so setCurrentHora() can
		// still move the picked date back a day when this runs before 06:00.
		public void onDateSet(DatePicker view, int year, int month, int day) {
			isCloseTimer = true;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			mEventDate = c.getTime();
			
			setCurrentHora();

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			Calendar c = Calendar.getInstance();
			return new DatePickerDialog(this, R.style.LightDialogTheme,
					mDateSetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}
	/**
	 * Parsing an hh:mm a string puts all three values on the same base day, so only the time of
	 * day is compared: true when time1 <= now < time2. A range across midnight, such as 11:00 PM
	 * to 01:00 AM, gives false, and a parse error is thrown to the caller.
	 */
	public boolean checkrange(String time1, String time2) throws ParseException{
		Date t1 = timeFormatter.parse(time1);
		Date t2 = timeFormatter.parse(time2);

		Date d = new Date();
		String timenow = timeFormatter.format(d);
		Date now = timeFormatter.parse(timenow);

		if((t1.getTime() <= now.getTime() && t2.getTime() > now.getTime())){
			return true;
		}
		return false;
	}

	public void hora(){
		try{
			/** perfs */
			mLanguageType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1"));

			SimpleDateFormat sdf = new SimpleDateFormat("EEEE",
					new Locale("en"));
			// The English day name is what getHoraGPS() receives, whatever the display language.
			String dayName = sdf.format(mEventDate);

			// PREF_LANGUAGE is stored as a string; 0 shows the English day name, 1 the Hindi one,
			// and any other value leaves the previous day text.
			mLanguageType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1"));
			switch(mLanguageType){
			case 0:
				mDayDisplay.setText(dayName);
				break;
			case 1:
				sdf = new SimpleDateFormat("EEEE",
						new Locale("hi"));
				mDayDisplay.setText(sdf.format(mEventDate));
				break;
			}

			FetchDataHora obj=new FetchDataHora(); 

			Calendar c = Calendar.getInstance();
			c.setTime(mEventDate);
			// Horas are built from 06:00:00 on mEventDate's day, with 3,600,000 ms (one hour)
			// passed as the last argument.
			c.set(Calendar.HOUR_OF_DAY, 6);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			ArrayList<Muhurat> horas =obj.getHoraGPS(dayName,mLanguageType,c.getTime(), 1000*60*60);
           
			 animation =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		     animation.setDuration(500);
		     posi.startAnimation(animation);

		     // The first hora whose end is after the real moment (mEventDate, plus the day taken
		     // off when it was moved back) becomes the highlighted position for the adapter. If
		     // none matches, position ends at the last index, or -1 for an empty list.
		     Date moment = mIsReverse ? new Date(mEventDate.getTime() + (60*60*24*1000)) : mEventDate;
		     Iterator<Muhurat> iterator = horas.iterator();
		     int position = -1;
		     while (iterator.hasNext()) {
		    	Muhurat muhurat = iterator.next();
		    	 position++;
		    	 
		    	
		    	 // before() is strict, so at the exact end instant the next hora is chosen.
		    	 if(moment.before(muhurat.getEnd())){
		    		SimpleDateFormat slotFormat = new SimpleDateFormat("hh:mm a");
		    		posi.setText(muhurat.getMuhurat() + " : " + slotFormat.format(muhurat.getStart()) + "-" + slotFormat.format(muhurat.getEnd()));
					posi_desc.setText(muhurat.getDesc());


					// The tick counts down to this end time.
					mTimeLeft = muhurat.getEnd();
		    		break;
		    	 }
		    }
		     
			// position tells the adapter which row to mark.
			MuhuratAdapter1 adapter = new MuhuratAdapter1(this,
					horas,position,true);
			myList.setAdapter(adapter);
			
			 // A fresh fade runs on both the position line and its description once the list is
			 // set.
			 Animation animation =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			 animation.setDuration(500);
			 posi.startAnimation(animation);
			 posi_desc.startAnimation(animation);
		}catch (Exception e) {		
     		e.printStackTrace();
     	}
	}
}
