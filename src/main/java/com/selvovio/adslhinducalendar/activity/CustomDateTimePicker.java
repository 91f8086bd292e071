package com.selvovio.adslhinducalendar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selvovio.adslhinducalendar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date and a time picker. Set hands the chosen moment to the listener; Cancel
 * calls onCancel.
 */
public class CustomDateTimePicker {

	public interface ICustomDateTimeListener {
		/** monthNumber is 0-based; hour12 runs 1..12. */
		void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
				String monthFullName, String monthShortName, int monthNumber, int date,
				String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min,
				int sec, String AM_PM);

		void onCancel();
	}

	private final Dialog dialog;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final ICustomDateTimeListener listener;

	public CustomDateTimePicker(Activity activity, ICustomDateTimeListener customDateTimeListener) {
		listener = customDateTimeListener;
		dialog = new Dialog(activity);
		dialog.setContentView(R.layout.dialog_date_time);
		datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
		timePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
		dialog.findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getHour(), timePicker.getMinute(), 0);
				Date date = c.getTime();
				int hour12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
				listener.onSet(dialog, c, date, c.get(Calendar.YEAR),
						new SimpleDateFormat("MMMM").format(date), new SimpleDateFormat("MMM").format(date),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
						new SimpleDateFormat("EEEE").format(date), new SimpleDateFormat("EEE").format(date),
						c.get(Calendar.HOUR_OF_DAY), hour12, c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
						c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
	}

	public void set24HourFormat(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	public void setDate(Calendar calendar) {
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
	}

	public void showDialog() {
		dialog.show();
	}
}
