package com.selvovio.adslhinducalendar.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvovio.adslhinducalendar.dao.ReminderDao;

/**
 * Sets the app's one pending alarm at the reminder's alarm date; AlarmReceiver shows it. A newer
 * task replaces the alarm of an older one.
 */
public class AlarmTask implements Runnable {
	private final Context context;
	private final ReminderDao dao;

	public AlarmTask(Context context, ReminderDao dao) {
		this.context = context;
		this.dao = dao;
	}

	@Override
	public void run() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(AlarmReceiver.EXTRA_SUBJECT, dao.getSubject());
		intent.putExtra(AlarmReceiver.EXTRA_DESC, dao.getDesc());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, dao.getAlarmDate(), pendingIntent);
	}
}
