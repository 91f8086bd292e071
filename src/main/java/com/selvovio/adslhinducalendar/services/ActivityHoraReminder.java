/*
 * Shows the hora options as a multiple-choice list and restores the ticks from the stored string
 * when the screen is created. When the screen stops, it writes the ticks back and schedules the
 * next alarm before the superclass's onStop runs. The ListView is the only state the two callbacks
 * share.
 */
package com.selvovio.adslhinducalendar.services;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;

import java.util.Date;

/**
 * Lets the user tick seven horas, saved under HORA_REMINDER as a seven-character "0"/"1" string
 * in the order of R.array.reminder_hora, which getAlarmTimeHora reads; the twin of
 * ActivityChoghadiyaReminder. On stop the next alarm of a ticked hora is scheduled.
 */
public class ActivityHoraReminder extends ActivityAddReminder {
	/**
	 * Set in onCreate and read again in onStop, so its row order must stay the order of the stored
	 * string.
	 */
	private ListView mainListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hora_reminder);
		mainListView = (ListView) findViewById(R.id.mainListView);
		// Multiple-choice mode lets setItemChecked and isItemChecked keep one independent tick per
		// row.
		mainListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mainListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				getResources().getStringArray(R.array.reminder_hora_options)));
		// The default "0000000" leaves every row unticked on first use, and character i drives row
		// i, so "0010000" ticks only the third row.
		String reminderDays = HinduCalendarApp.getPreference().getString("HORA_REMINDER", "0000000");
		for (int i = 0; i < 7; i++) {
			mainListView.setItemChecked(i, reminderDays.charAt(i) == '1');
		}
	}

	@Override
	protected void onStop() {
		// Built in row order; ticks on rows 0 and 3 give "1001000".
		String erg = "";
		for (int i = 0; i < 7; i++) {
			erg += mainListView.isItemChecked(i) ? "1" : "0";
		}
		// Committed before the alarm time is computed, so the computation sees the ticks just
		// saved.
		HinduCalendarApp.getPreference().edit().putString("HORA_REMINDER", erg).commit();
		// scheduled while the schedule service is still bound
		sheduleAlarm(getAlarmTimeHora(getApplicationContext(), new Date()));
		super.onStop();
	}
}
