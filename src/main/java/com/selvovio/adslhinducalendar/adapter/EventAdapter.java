/*
 * Binds a list of reminders to rows showing subject, description and a date, formatted with the
 * system date format obtained once at construction. Rows are recycled through a ViewHolder kept in
 * the view tag, and every bind replays a 500 ms fade-in.
 */
package com.selvovio.adslhinducalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.utils.AppUtils;

import java.text.Format;
import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list itself, and the adapter reads that list
	 * directly.
	 */
	private ArrayList<ReminderDao> mListReminders = new ArrayList<ReminderDao>();
	private Context mcontext;
	private Format systemDateFormat;

	public EventAdapter(Context context, ArrayList<ReminderDao> mListReminders) {
		this.mcontext = context;
		mInflater = LayoutInflater.from(context);
		this.mListReminders = mListReminders;
		systemDateFormat = AppUtils.systemDateFormat(context);
	}

	@Override
	public int getCount() {
		return mListReminders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the reminder's id rather than the reminder object.
		return mListReminders.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated against parent for its layout parameters but not attached, since the list
			// attaches rows itself.
			convertView = mInflater.inflate(R.layout.row_reminder, parent,
					false);
			holder = new ViewHolder();
			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.tv_rmd_sub);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_rmd_desc);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_rmd_date);
			convertView.setTag(holder);
		} else {
			// recycle existing view
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so a reused view always shows the reminder at the
		// current position.
		holder.setData(position);
		Animation anim = AnimationUtils.loadAnimation(mcontext, R.anim.fade_in);
		anim.setDuration(500);
		convertView.startAnimation(anim);
		return convertView;
	}

	private class ViewHolder {
		TextView tvSubject, tvDesc, tvDate;

		public void setData(int position) {
			ReminderDao reminder = mListReminders.get(position);
			this.tvSubject.setText(reminder.getSubject());
			this.tvDesc.setText(reminder.getDesc());
			long date = reminder.getDate();
			// The reminder date is a long millisecond value, formatted by the system format
			// captured in the constructor.
			this.tvDate.setText("" + systemDateFormat.format(date));
		}
	}
}
