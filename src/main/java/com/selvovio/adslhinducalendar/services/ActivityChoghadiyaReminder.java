package com.selvovio.adslhinducalendar.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.choghadiya.FetchDataChoghdiya;
import com.selvovio.adslhinducalendar.dao.HoraDao;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Lets the user tick seven Choghadiya options. They are saved under CHOGHADIYA_REMINDER as a
 * seven-character "0"/"1" string, where position i maps to character i. getAlarmTimeChoghadiya
 * reads the same key.
 */
public class ActivityChoghadiyaReminder extends ActivityAddReminder {
	/**
	 * Static, so it outlives this instance. It is set true only by a checkbox click; a row tap
	 * through toggleChecked leaves it unchanged. onStop uses it to decide whether to reschedule.
	 */
	private static boolean status;
	private Planet[] planets;
	private ArrayAdapter<Planet> listAdapter;
	private ListView mainListView;
	private AdView mAdView;
	private View dvdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hora_reminder);

		//********* For Ads ******** 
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
		//********** Ads ends ********

		mainListView = (ListView) findViewById(R.id.mainListView);
		// When item is tapped, toggle checked properties of CheckBox and
		// Planet.
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View item, int position, long id) {
				Planet planet = listAdapter.getItem(position);
				planet.toggleChecked();
				status = true;
				PlanetViewHolder viewHolder = (PlanetViewHolder) item.getTag();
				viewHolder.getCheckBox().setChecked(planet.isChecked());
			}
		});

		// Get data represented by ListView
		planets = (Planet[]) getLastNonConfigurationInstance();

		// Initialize array if no saved configuration exists
		if (planets == null) {
			// Needs at least seven array entries and a preference string of at least seven
			// characters, or charAt and indexing throw.
			String[] dayArry = getResources().getStringArray(R.array.reminder_Choghadiya_options);
			String reminderDays = HinduCalendarApp.getPreference().getString("CHOGHADIYA_REMINDER", "0000000");
			planets = new Planet[] { new Planet(dayArry[0], reminderDays.charAt(0)),
					new Planet(dayArry[1], reminderDays.charAt(1)),
					new Planet(dayArry[2], reminderDays.charAt(2)),
					new Planet(dayArry[3], reminderDays.charAt(3)),
					new Planet(dayArry[4], reminderDays.charAt(4)),
					new Planet(dayArry[5], reminderDays.charAt(5)),
					new Planet(dayArry[6], reminderDays.charAt(6)), };
		}

		ArrayList<Planet> planetList = new ArrayList<Planet>();
		planetList.addAll(Arrays.asList(planets));

		// Set our custom array adapter as the ListView's adapter.
		listAdapter = new PlanetArrayAdapter(this, planetList );
		mainListView.setAdapter(listAdapter);
	}

	/**
	 * Persists on every stop. The order of planets fixes the character order, which must match the
	 * name order getAlarmTimeChoghadiya uses.
	 */
	@Override protected void onStop() {
		super.onStop();
		String erg = "";
		for (Planet p : planets) {
			if (p.checked) {
				erg += "1";
			} else {

				erg += "0";
			}
		}

		SharedPreferences.Editor editor = HinduCalendarApp.getPreference().edit();
		editor.putString("CHOGHADIYA_REMINDER", erg);
		editor.commit();
		// Reschedules only after a row or checkbox tap; getAlarmTimeChoghadiya returns null when
		// nothing is ticked, and sheduleAlarm then does nothing.
		if(status){
			sheduleAlarm(getAlarmTimeChoghadiya(getApplicationContext(), new Date()));
		}
	}

	// Called when device rotates to persist the data represented by ListView.
	@Override
	public Object onRetainNonConfigurationInstance() {
		return planets;
	}

	/**
	 * Holds child views for one row.
	 */
	private static class PlanetViewHolder {
		private CheckBox checkBox;
		private TextView textView;

		public PlanetViewHolder() {}

		public PlanetViewHolder(TextView textView, CheckBox checkBox) {
			this.checkBox = checkBox;
			this.textView = textView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}
	}

	/**
	 * Custom adapter for displaying an array of Planet objects.
	 * 
	 */
	private static class PlanetArrayAdapter extends ArrayAdapter<Planet> {

		private LayoutInflater inflater;

		public PlanetArrayAdapter(Context context, List<Planet> planetList) {
			// The base adapter gets the row layout and text view id; getView below inflates and
			// binds rows itself.
			super(context, R.layout.simplerow,R.id.rowTextView, planetList);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CheckBox checkBox;
			TextView textView;
			// Planet to display
			Planet planet = this.getItem(position);

			// The child views in each row.
			CheckBox checkBox_1 = null;
			TextView textView_1 = null;

			// Create a new row view
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.simplerow, null);

				// Find the child views.
				textView_1 = (TextView) convertView .findViewById(R.id.rowTextView);
				checkBox_1 = (CheckBox) convertView .findViewById(R.id.CheckBox01);

				// Optimization: Tag the row with it's child views, so we don't have to
				// call findViewById() later when we reuse the row.
				convertView.setTag(new PlanetViewHolder(textView_1, checkBox_1));

				// If CheckBox is toggled, update the planet it is tagged with.
				checkBox_1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener reads its Planet from the checkbox tag, so it stays correct
						// as recycled rows show other items.
						status = true;
						CheckBox cb = (CheckBox) v; Planet planet = (Planet) cb.getTag(); 
						planet.setChecked(cb.isChecked());
					}
				});
			}
			// Reuse existing row view
			else { // Because we use a ViewHolder, we avoid having to call
				// findViewById().
				PlanetViewHolder viewHolder = (PlanetViewHolder) convertView.getTag();
				checkBox_1 = viewHolder.getCheckBox(); 
				textView_1 = viewHolder.getTextView(); 
			}
			checkBox = checkBox_1;
			// The tag must be reset on every bind, since a recycled row may have shown a different
			// Planet.
			checkBox.setTag(planet);
			// Display planet data
			checkBox.setChecked(planet.isChecked());
			textView = textView_1;
			textView.setText(planet.getName());
			return convertView;
		}

	}

	/**
	 * Domain object
	 */
	private static class Planet {

		private String name = "";
		private boolean checked = false;

		public Planet() {}

		public Planet(String name) {
			this.name = name;
		}

		/**
		 * Takes a char widened to int; only the character '1' marks it as checked.
		 */
		public Planet(String name, int reminderDay) {
			this.name = name;
			if(reminderDay== '1'){
				this.checked = true;
			}
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		@Override
		public String toString() {

			return name;

		}

		public void toggleChecked() {
			checked = !checked;
		}

	}
	private void startAlarmChoghdiya( String alarm) {

		try {
			HoraDao mHoraDao = new FetchDataChoghdiya().getAlarmDetail(alarm);

			// Set the alarm code
			mHoraDao.setId(1);

			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

			long timeInTime = mHoraDao.getDate();
			Log.d("startAlarm", "Reminder set on: " + new SimpleDateFormat("dd-MM-yyyy : hh mm ss").format(timeInTime));
			Toast.makeText(getApplicationContext(), "Reminder set on: " + new SimpleDateFormat("dd-MM-yyyy : hh mm ss").format(timeInTime), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
}
