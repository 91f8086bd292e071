/*
 * Lists Muhurat objects as label, start-time and end-time rows, formats times as 12-hour clock
 * text with an AM/PM marker, and highlights one row in red. The mode flag, highlighted position
 * and formatter are static, so the latest construction sets them for every instance and for the
 * static ViewHolder.
 */
package com.selvovio.adslhinducalendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.dao.Muhurat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MuhuratAdapter1 extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Muhurat> mData;
	private static boolean isHora;
	private static int mSelectedPos;
	private static SimpleDateFormat mFormat;

	public MuhuratAdapter1(Context context, ArrayList<Muhurat> mData, int i,
			boolean h) {
		this.mData = mData;
		isHora = h;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unlike MuhuratAdapter, the index is zero-based here, so passing 0 highlights the first
		// row.
		mSelectedPos = i;
		// Built with the default locale, so the AM/PM marker follows the device language.
		mFormat = new SimpleDateFormat("hh:mm a");
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_1, null);
			holder.muhurat = (TextView) convertView.findViewById(R.id.column1);
			holder.startTime = (TextView) convertView.findViewById(R.id.column2);
			holder.endTime = (TextView) convertView.findViewById(R.id.column3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a colour, because recycled rows may keep the red from an earlier
		// position.
		if (position == mSelectedPos) {
			convertView.setBackgroundColor(Color.RED);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.setText(mData.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public TextView muhurat, startTime, endTime;

		public void setText(Muhurat map) {
			if (isHora) {
				muhurat.setText(map.getMuhurat());
			} else {
				muhurat.setText(map.getMuhurat());
			}
			// getStart and getEnd go straight to SimpleDateFormat.format, which accepts a Date or
			// a Number of milliseconds.
			startTime.setText(mFormat.format(map.getStart()));
			endTime.setText(mFormat.format(map.getEnd()));
		}
	}
}
