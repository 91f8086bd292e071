/*
 * Renders festival or panchang search results in one of three row styles chosen by the
 * constructor's type. Type 0 shows the festival name in English or Hindi text, according to
 * MainActivity.mLanguageEn read once at construction, with tithi, paksha, month and date below it.
 * Type 1 shows only the date, and type 2 shows a prepared title and detail line. Rows are recycled
 * through a DetailViewHolder kept in each view's tag, and every bind replays a 500 ms fade-in.
 */
package com.selvovio.adslhinducalendar.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.dao.FestivalDao;

import java.util.Vector;

public class FestivalAdapter extends BaseAdapter {
	private Vector<FestivalDao> mFestivals;
	private String mHinduMonth[];
	private String mTithies[];
	private String mPaksha[];
	private Activity activity;
	private boolean mLan;
	// row type: 0 festival with tithi details
	// 1 date only
	// 2 tithi with date
	private int mIndex;


	/**
	 * Only type 0 loads the resource arrays; the other types never index them.
	 */
	public FestivalAdapter(Activity activity, Vector<FestivalDao> festivals, int type) {
		this.activity = activity;
		mLan = MainActivity.mLanguageEn;
		mIndex = type;
		mFestivals = festivals;
		if (type == 0) {
			Resources res = activity.getResources();
			mHinduMonth = res.getStringArray(R.array.month_list);
			mTithies = res.getStringArray(R.array.tithi_list);
			mPaksha = res.getStringArray(R.array.paksha_list);
		}
	}

	@Override
	public int getCount() {
		return mFestivals.size();
	}

	@Override
	public Object getItem(int position) {
		// Position lookups return nothing useful: getItem always returns null and getItemId always
		// returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder viewHolder = null;
		LayoutInflater vi = activity.getLayoutInflater();
		if (convertView == null) {
			convertView = vi.inflate(R.layout.festival_rows, null);
			viewHolder = new DetailViewHolder();
			viewHolder.festDate = (TextView) convertView
					.findViewById(R.id.date);
			viewHolder.festName = (TextView) convertView
					.findViewById(R.id.fest);
			convertView.setTag(viewHolder);
		}
		viewHolder = (DetailViewHolder) convertView.getTag();
		try {
			FestivalDao festivalDao = mFestivals.get(position);
			switch (mIndex) {
			case 0:
				if (mLan) {
					viewHolder.festName.setText(festivalDao.getFestival());
				} else {
					viewHolder.festName.setText(festivalDao.getFestivalHindi()
							.trim());
				}
				// Tithi and paksha are one-based, and tithi_list is indexed across both pakshas,
				// so tithi 3 in paksha 2 gives index 2 + 15 = 17 and paksha index 1.
				int i = festivalDao.getTithi() - 1;
				int paksh = festivalDao.getPaksh() - 1;
				if (paksh == 1) {
					i = i + 15;
				}
				StringBuffer buffer = new StringBuffer();
				buffer.append(mTithies[i]).append(", ").append(mPaksha[paksh])
						.append(", ");
				buffer.append(mHinduMonth[festivalDao.getHmonth() - 1])
						.append(", ");
				buffer.append(festivalDao.getDisplayDayMonthYear());
				viewHolder.festDate.setText(buffer.toString());
				break;
			case 1:
				viewHolder.festName.setText(festivalDao.getDisplayDayMonthYear());
				break;
			case 2:
				viewHolder.festName.setText(festivalDao.getFestival());
				viewHolder.festDate.setText(festivalDao.getFestivalHindi() + ", " 
						+ festivalDao.getDisplayDayMonthYear());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		anim.setDuration(500);
		convertView.startAnimation(anim);
		return convertView;
	}

	public static class DetailViewHolder {
		public TextView festDate;
		public TextView festName;
	}
}
