/*
 * Lists muhurat or hora rows from maps keyed "Muhurat" or "Hora", "StartTime" and "EndTime", and
 * highlights one row in red. The display mode and highlighted position are static, so each new
 * adapter overwrites them for every existing instance and for the static ViewHolder that reads
 * isHora.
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

import java.util.ArrayList;
import java.util.HashMap;

public class MuhuratAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> mData;
	private static boolean isHora;
	private static int mSelectedPos;

	public MuhuratAdapter(Context context, ArrayList<HashMap<String, String>> mData, int i, boolean h) {
		this.mData = mData;
		isHora = h;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's index is one-based: passing 1 highlights the first row, and passing 0
		// highlights none.
		mSelectedPos = i-1;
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
		// Both branches set a colour, because a recycled row may still carry the red from an
		// earlier position.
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

		public void setText(HashMap<String, String> map) {
			// Only the label key depends on the mode; the time keys are shared, and a missing key
			// makes the map return null.
			if(isHora){
				muhurat.setText(map.get("Hora"));
			}else{
				muhurat.setText(map.get("Muhurat"));
			}
			startTime.setText(map.get("StartTime"));
			endTime.setText(map.get("EndTime"));
		}
	}
}
