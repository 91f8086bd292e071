package com.selvovio.adslhinducalendar.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.WakeLocker;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;

/**
 * Fired by the alarm that AlarmTask sets: notifies the reminder and clears PREF_ALARM_DATE, so
 * that the next reminder can be scheduled.
 */
public class AlarmReceiver extends BroadcastReceiver {
	static final String EXTRA_SUBJECT = "subject";
	static final String EXTRA_DESC = "desc";
	private static final String CHANNEL = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLocker.acquire(context);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
				PendingIntent.FLAG_IMMUTABLE);
		nm.notify(1, builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(intent.getStringExtra(EXTRA_SUBJECT))
				.setContentText(intent.getStringExtra(EXTRA_DESC))
				.setContentIntent(open).setAutoCancel(true).build());
		HinduCalendarApp.getPreference().edit().putLong("PREF_ALARM_DATE", 0L).commit();
		WakeLocker.release();
	}
}
