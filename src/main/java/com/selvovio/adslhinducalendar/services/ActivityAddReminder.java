/*
 * Base activity for the reminder screens: onCreate binds a ScheduleClient and onStop unbinds it,
 * so sheduleAlarm only works between those two calls. sheduleAlarm keeps a single pending alarm
 * and records its time in the PREF_ALARM_DATE preference. The two static helpers read a
 * seven-character '1'/'0' weekday mask from preferences and turn it into a quoted name list from a
 * string array. They then reduce the given Date to a time of day and a weekday and ask the hora or
 * choghadiya fetcher for the next matching ReminderDao.
 */
package com.selvovio.adslhinducalendar.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.alarm.ScheduleClient;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.choghadiya.FetchDataChoghdiya;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.hora.FetchDataHora;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityAddReminder extends Activity {
	private ScheduleClient scheduleClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scheduleClient = new ScheduleClient(this);
		scheduleClient.doBindService();
	}
	
	
	
	protected void sheduleAlarm(ReminderDao dao){
		if(dao!= null &&  dao.getAlarmDate()!=0 ){
			// A new alarm replaces the stored one only if none is stored (0) or it is earlier:
			// with 1000 stored, 900 is scheduled and saved, while 1100 is ignored. A dao with
			// alarm date 0 never gets here.
			long alarm =  HinduCalendarApp.getPreference().getLong("PREF_ALARM_DATE", 0);
			Log.d("AddReminder", "alarm: " + alarm +" dao.getAlarmDate(): " + dao.getAlarmDate());
			if(alarm ==0 || alarm > dao.getAlarmDate()){
				scheduleClient.setAlarmForNotification(dao);
				// Notify the user what they just did
				Toast.makeText(getApplicationContext(), "" + new Date(dao.getAlarmDate()), Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor editor = HinduCalendarApp.getPreference().edit();
				editor.putLong("PREF_ALARM_DATE", dao.getAlarmDate());
				editor.commit();
			}
		}
	}
	
	
	private void stopService() {
		// When our activity is stopped ensure we also stop the connection to
		// the service
		// this stops us leaking our activity into the system *bad*
		if (scheduleClient != null) {
			scheduleClient.doUnbindService();
		}
	}
	@Override
	protected void onStop() {
		stopService();
		super.onStop();
	}



	public static ReminderDao getAlarmTimeHora(Context context, Date d) {
		// "hh:mm a" holds no date, so every parsed value falls on one fixed day and the
		// millisecond values compare as times of day only.
		SimpleDateFormat df = new SimpleDateFormat("hh:mm a", new Locale("en"));
		String[] horaDays = context.getResources().getStringArray(R.array.reminder_hora);
		String reminderDays = HinduCalendarApp.getPreference().getString("HORA_REMINDER", "0000000");
		if (reminderDays.contains("1")) {
			String query = "";
			for (int i = 0; i < 7; i++) {
				// Mask position i selects horaDays[i], so the preference needs at least seven
				// characters and the array at least seven entries.
				if (reminderDays.charAt(i) == '1')
					query += "'" + horaDays[i] + "', ";
			}
			// Drops the trailing ", ": mask "1010000" over names A..G gives "'A', 'C'".
			query = query.substring(0, query.length() - 2);
			try {
				// Date.getDay gives 0 for Sunday through 6 for Saturday.
				int day = d.getDay();
				// Day Hora timing
				long dayHoraStartTime = df.parse("6:00 AM").getTime();
				// calender day
				long mCalNextDay = day;
				// current time of day
				long currentTime = df.parse(df.format(d)).getTime();
				// Boolean to check nextday
				boolean nextDay = false;
				// Before 6:00 AM the time still belongs to the previous day's hora
				if (currentTime < dayHoraStartTime) {
					Log.d("if", "nextDay: "+dayHoraStartTime + " time: " + currentTime);
					// Before 6 AM the time moves forward 24 hours and the weekday steps back one:
					// Sunday (0) at 2:00 AM becomes day 6 at "26:00", so it sorts after that day's
					// later times.
					currentTime = currentTime+ 86400000L;
					mCalNextDay = day + 6;
					mCalNextDay= mCalNextDay%7;
					nextDay = true;
				}
				else {
					nextDay = false;
					Log.d("else", "nextDay: "+dayHoraStartTime + " time: " + currentTime);
				}
				// The weekday after mCalNextDay, wrapping 6 to 0.
				long mCalDay = (mCalNextDay+1)%7;
				return new FetchDataHora().getHoraAlarm(query, (int)mCalNextDay, (int)mCalDay, currentTime,nextDay);

			} catch (ParseException e) {
				// On a parse failure the method falls through and returns null, which sheduleAlarm
				// ignores.
				e.printStackTrace();
			}
		}
		return null;
	}


	public static ReminderDao getAlarmTimeChoghadiya(Context context, Date d) {
		SimpleDateFormat df = new SimpleDateFormat("hh:mm a", new Locale("en"));
		String[] horaDays = context.getResources().getStringArray(R.array.reminder_Choghadiya);
		String reminderDays = HinduCalendarApp.getPreference().getString("CHOGHADIYA_REMINDER", "0000000");
		if (reminderDays.contains("1")) {
			String query = "";
			for (int i = 0; i < 7; i++) {
				if (reminderDays.charAt(i) == '1')
					query += "'" + horaDays[i] + "', ";
			}
			query = query.substring(0, query.length() - 2);
			try {
				int day = d.getDay();
				// Day choghadiya timing
				long dayHoraStartTime = df.parse("6:00 AM").getTime();
				long dayHoraEndTime = df.parse("6:00 PM").getTime();
				// calender day
				long mCalNextDay = day;
				// current time of day
				long currentTime = df.parse(df.format(d)).getTime();
				// Boolean to check nextday
				boolean nextDay = false;
				// Before 6:00 AM the time still belongs to the previous day
				if (currentTime < dayHoraStartTime) {
					Log.d("if", "nextDay: "+dayHoraStartTime + " time: " + currentTime);
					currentTime= currentTime+ 86400000L;
					mCalNextDay = day + 6;
					mCalNextDay= mCalNextDay%7;
					nextDay = true;
				}
				else {
					nextDay = false;
					Log.d("else", "nextDay: "+dayHoraStartTime + " time: " + currentTime);
				}
				long mCalDayNext = (mCalNextDay+1)%7;
				ReminderDao dayChog= null;
				ReminderDao nightChog= null;

				// A time that was shifted by 24 hours is always past 6 PM, so every time before 6
				// AM takes the night branch, as does any time from 6 PM on.
				if (dayHoraStartTime <= currentTime && dayHoraEndTime > currentTime) {
					Log.d("if", "day choghdiya");
					dayChog = new FetchDataChoghdiya().getChoghadiyaAlarm("day_choghadiya", query, (int)mCalNextDay, (int)mCalDayNext, currentTime,nextDay);
					nightChog = new FetchDataChoghdiya().getChoghadiyaAlarm("night_choghadiya", query, (int)mCalNextDay, (int)mCalDayNext, currentTime,nextDay);
					// The earlier non-zero alarm wins; on a tie, or when both are 0, the night
					// result is returned.
					if(dayChog.getAlarmDate() !=0 && (nightChog.getAlarmDate()==0 || dayChog.getAlarmDate()<nightChog.getAlarmDate())){
						return dayChog;
					}else {
						return nightChog;
					}

				}else {
					Log.d("else", "night choghdiya");
					nightChog = new FetchDataChoghdiya().getChoghadiyaAlarm("night_choghadiya", query, (int)mCalNextDay, (int)mCalDayNext, currentTime,nextDay);
					dayChog = new FetchDataChoghdiya().getChoghadiyaAlarm("day_choghadiya", query, (int)mCalNextDay, (int)mCalDayNext, currentTime,nextDay);
					// Same choice as the day branch: a tie or a 0 day alarm returns the night
					// result.
					if(dayChog.getAlarmDate() ==0 || (nightChog.getAlarmDate()!=0 && dayChog.getAlarmDate()>=nightChog.getAlarmDate())){
						return nightChog;
					}else {
						return dayChog;
					}

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}


}
