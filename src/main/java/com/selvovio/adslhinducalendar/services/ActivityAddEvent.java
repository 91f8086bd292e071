package com.selvovio.adslhinducalendar.services;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.activity.CustomDateTimePicker;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.db.FetchEvent;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for adding a one-off event. It extends ActivityAddReminder so that sheduleAlarm can use
 * the schedule service the parent binds in onCreate.
 */
public class ActivityAddEvent extends ActivityAddReminder implements View.OnClickListener{
	private EditText EtSubject,EtDesc, mEtDate;
	private boolean isDate;
	private CustomDateTimePicker custom;
	private Button btnSave;
	private ImageButton btnTime;
	private AdView mAdView;
	private View dvdView;
	private Date mDate;
	private Format systemDateFormat;
	private long dateInLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addevent);
		getViews();
	}

	private void getViews() {
		EtSubject = (EditText) findViewById(R.id.reminder_heading);
		EtDesc = (EditText) findViewById(R.id.reminder_body);
		mEtDate = (EditText) findViewById(R.id.reminder_date);
		btnSave = (Button) findViewById(R.id.add_event);
		btnTime = (ImageButton) findViewById(R.id.imageButton1);
		btnTime.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// The date field starts at the current time, and mDate keeps that instant as the stored
		// time until the picker is opened; a picker closed with Cancel leaves it too.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();
		mEtDate.setText(""+sdf.format(date));
		mDate = date;
		dateInLong = date.getTime();
		custom=new CustomDateTimePicker(this,
				new CustomDateTimePicker.ICustomDateTimeListener() {

					@Override
					public void onSet(Dialog dialog, Calendar calendarSelected,
							Date dateSelected, int year, String monthFullName,
							String monthShortName, int monthNumber, int date,
							String weekDayFullName, String weekDayShortName,
							int hour24, int hour12, int min, int sec,
							String AM_PM) {
						mEtDate.setText(date
								+"-"+(monthNumber+
								1) +"-"+year+" "+hour12+":"+	min+" "+AM_PM);
						// Seconds are zeroed so the alarm falls on a whole minute; 10:15:42
						// becomes 10:15:00.
						calendarSelected.set(Calendar.SECOND, 0);
						dateInLong =calendarSelected.getTimeInMillis();
						Log.d("Long Date:", "Set Alarm Date"+new Date(dateInLong));
					}

					@Override
					public void onCancel() {

					}

				});
		//**** Set Date Picker Mode ****
		custom.set24HourFormat(false);
		
		// **** Set Date in picker ****
		custom.setDate(Calendar.getInstance());

		if(AppUtils.isNetworkAvailable(getApplicationContext())){
			dvdView=findViewById(R.id.dvd);                               
			dvdView.setVisibility(View.VISIBLE);
			mAdView= new AdView(this);
			mAdView = (AdView)findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			// Instantiate an AdRequest.Builder
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			mAdView.loadAd(adRequest); 
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
					custom.showDialog();
					// From here on, insertDetails stores dateInLong, the value that onSet writes,
					// instead of mDate; it starts as mDate's.
					isDate=true;
			break;
		case R.id.add_event:
			// Fetch the details and insert
			insertDetails();
			break;
		default:
			break;
		}

	}

	
	/**
	 * This Method is used to fetch the details, validate them and insert them into the data base.
	 */
	public void insertDetails(){
		String subject = EtSubject.getText().toString();
		String desc = EtDesc.getText().toString();
		String date=mEtDate.getText().toString();
		
		// Only the subject and the date text are required; an empty description is stored as it
		// is.
		if(subject.equals("")){
			Toast.makeText(getApplicationContext(), "Please Enter Event Subject.", Toast.LENGTH_SHORT).show();
		}else if(date.equals("")){
			Toast.makeText(getApplicationContext(), "Please Select Date.", Toast.LENGTH_SHORT).show();
		}else {
			ReminderDao dao = new ReminderDao();
			
			dao.setSubject(subject);
			dao.setDesc(desc);
			
			// This chooses the picker's value once the picker has been opened, otherwise the
			// instant captured when the screen was built.
			if(isDate)
				dao.setDate(dateInLong);
			else
				dao.setDate(mDate.getTime());
			Log.d("Date", ""+mDate.getTime());
			dao.setRmndrType(0);
			
			new FetchEvent().insertReminder(dao);
			// After the insert, the earliest pending reminder from now on is looked up.
			// sheduleAlarm replaces the tracked alarm only if this one is earlier.
			sheduleAlarm(new FetchEvent().getAlarmReminder(new Date().getTime()));
			Toast.makeText(getApplicationContext(), "Event Added Successfully.", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();

		}
	}




}
