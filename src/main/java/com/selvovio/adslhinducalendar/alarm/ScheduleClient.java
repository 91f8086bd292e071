package com.selvovio.adslhinducalendar.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvovio.adslhinducalendar.dao.ReminderDao;

/**
 * Binds ScheduleService for an activity. A reminder handed over while the service is not bound
 * (before the connection or after unbinding) is scheduled directly.
 */
public class ScheduleClient {
	private final Context mContext;
	private ScheduleService mBoundService;
	private boolean mIsBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service instanceof ScheduleService.ServiceBinder) {
				mBoundService = ((ScheduleService.ServiceBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	public ScheduleClient(Context context) {
		mContext = context;
	}

	public void doBindService() {
		mIsBound = mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void setAlarmForNotification(ReminderDao dao) {
		if (mBoundService != null) {
			mBoundService.setAlarm(dao);
		} else {
			new AlarmTask(mContext.getApplicationContext(), dao).run();
		}
	}

	public void doUnbindService() {
		if (mIsBound) {
			mContext.unbindService(mConnection);
			mIsBound = false;
			mBoundService = null;
		}
	}
}
