/*
 * Shows every stored reminder from FetchEvent in a list and lets the user add, delete or export
 * them. The add button starts ActivityAddEvent with request code 564, and the list reloads only
 * when that screen returns RESULT_OK. Tapping a row opens a confirmation dialog that deletes by
 * the row's id and then reloads the list. The export button writes the freshly fetched reminders
 * as a PDF or an Excel file, depending on the PREF_EXPORT preference, which is read again in
 * onResume.
 */
package com.selvovio.adslhinducalendar.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.EventAdapter;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.PdfDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.db.FetchEvent;
import com.selvovio.adslhinducalendar.export.ActivityGeneratPdf;
import com.selvovio.adslhinducalendar.export.ActivityGenerateExel;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ActivityAllEventReminder extends AppCompatActivity{
	/**
	 * setAdapter and exportReport each replace this list with a fresh fetch rather than adding to
	 * it.
	 */
	ArrayList<ReminderDao> reminders = new ArrayList<ReminderDao>();
	private Button btnadd,mBtExport;
	private FetchEvent mFetchEvent;
	private ListView mlListReminders;
	/**
	 * Static and set after setAdapter, so it holds the year of the last onCreate; exportReport uses
	 * it as the second title field.
	 */
	private static int year;
	private Calendar _calendar;
	private AdView mAdView;
	private View dvdView;
	private int mReportType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.row_reminder_first);
		getViews();
		mFetchEvent =new FetchEvent();
		// mFetchEvent must be assigned before this call, since setAdapter uses it.
		setAdapter();
		_calendar = Calendar.getInstance(Locale.getDefault());
		year = _calendar.get(Calendar.YEAR);
	}
	private void setAdapter() {
		reminders =mFetchEvent.getAllReminder();
		EventAdapter adapter = new EventAdapter(getApplicationContext(), reminders);
		mlListReminders.setAdapter(adapter); 
		adapter.notifyDataSetChanged();
	}
	private void getViews() {
		mlListReminders = (ListView)findViewById(android.R.id.list);
		btnadd = (Button)findViewById(R.id.btn_title);
		mBtExport = (Button)findViewById(R.id.export_festival);
		btnadd.setVisibility(View.VISIBLE);
		mBtExport.setVisibility(View.VISIBLE);
		mlListReminders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The adapter item must be the event's id as an Integer; any other type throws
				// ClassCastException here.
				delete((Integer) parent.getItemAtPosition(position));
				
			}

		});
		btnadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ActivityAddEvent.class);
				// 564 is the request code that onActivityResult checks before reloading.
				startActivityForResult(intent, 564);
				
			}
		});
		// onResume runs right after onCreate and rereads this preference with default "0", so an
		// unset preference ends up as PDF. A non-numeric value throws NumberFormatException.
		int mVal = Integer.parseInt(HinduCalendarApp.getPreference().getString(
				"PREF_EXPORT", "1"));
		mReportType = mVal;

		// Values other than 0 or 1 leave the button text as it is.
		switch (mVal) {
		case 0:
			mBtExport.setText("Export to PDF");
			break;
		case 1:
			mBtExport.setText("Export to Excel");
			break;
		}
		
		mBtExport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exportReport();
				
			}
		});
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

	private void exportReport() {
		// Fetched again so the export includes events added or deleted since the list was built.
		reminders =mFetchEvent.getAllReminder();
		PdfDao mPdfDao= new PdfDao();
		mPdfDao.setFirst("Event_List");
		// The year comes from the static field set in onCreate.
		mPdfDao.setSecond(year+"");
		ArrayList<String> reminderIndices = new ArrayList<String>();
		reminderIndices.add("Index");
		reminderIndices.add("Event Subject");
		reminderIndices.add("Event Description");
		reminderIndices.add("Date");

		// For a report type other than 0 or 1, the click exports nothing.
		switch (mReportType) {
		case 0:
			new ActivityGeneratPdf(getApplicationContext(), mPdfDao, reminderIndices, HinduCalendarApp.getInstance().gethLinkFestivals(),
					reminders , 3).pdf();
			break;
		case 1:
			new ActivityGenerateExel(getApplicationContext(), mPdfDao, reminderIndices, HinduCalendarApp.getInstance().gethLinkFestivals(),
					reminders , 3).exel();
			break;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		int mVal = Integer.parseInt(HinduCalendarApp.getPreference().getString(
				"PREF_EXPORT", "0"));
		mReportType = mVal;

		switch (mVal) {
		case 0:
			mBtExport.setText("Export to PDF");
			break;
		case 1:
			mBtExport.setText("Export to Excel");
			break;
		}

	}
	private void delete(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Event")
		.setMessage("Do you want to delete this Event.")
		.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A return of 0 is reported as not deleted; the list is reloaded in either case.
				int del = mFetchEvent.deleteEvent(id);
				if(del ==0){
					Toast.makeText(getApplicationContext(), "Event not Deleted", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Event Deleted", Toast.LENGTH_SHORT).show();
				}
				setAdapter();
			}
		})
		.setNeutralButton("No",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {

				// cancel dialog box
				dialog.dismiss();
			}
		}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 564:
			// ActivityAddEvent sets RESULT_OK only after inserting an event, so backing out of it
			// leaves the list unchanged.
			if(resultCode==RESULT_OK){
				setAdapter();
			}
			break;

		default:
			break;
		}
	}


}
