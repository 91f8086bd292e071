package com.selvovio.adslhinducalendar.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selvovio.adslhinducalendar.dao.ReminderDao;

/** The bound service that ScheduleClient hands reminders to. */
public class ScheduleService extends Service {

	public class ServiceBinder extends Binder {
		ScheduleService getService() {
			return ScheduleService.this;
		}
	}

	private final IBinder mBinder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setAlarm(ReminderDao dao) {
		new AlarmTask(this, dao).run();
	}
}
