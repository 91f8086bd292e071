/*
 * Fragment listing topic titles from one string array and, on a tap, showing a dialog whose text
 * comes from a second array at the same index. The screen is locked to portrait when the view is
 * created. The two arrays are paired by position, so their order and length must match. When a
 * network is available it reveals a divider view and loads a banner ad.
 */
package com.selvovio.adslhinducalendar.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RamayanFragment extends Fragment {
	private ListView mListFest;
	private AdView mAdView;
	private View view;
	private TextView text;
	private View dvdView;

	public static RamayanFragment newInstance() {
		RamayanFragment myFragment = new RamayanFragment();
		return myFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.row_reminder_first, container, false);
		this.getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mListFest = (ListView) view.findViewById(android.R.id.list);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListFest
				.getLayoutParams();
		// setMargins takes pixels, so the list starts 100 pixels below its normal top whatever the
		// screen density.
		params.setMargins(0, 100, 0, 0);
		mListFest.setLayoutParams(params);
		text = (TextView) view.findViewById(R.id.tithi_help);
		text.setVisibility(View.VISIBLE);
		// The order of this array fixes each item's position, which is the index used to read
		// ramayan_values on a tap.
		String values[] = getResources().getStringArray(R.array.ramayan_options);
		ArrayAdapter<String> topicAdapter = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_list_item_1, values);
		mListFest.setAdapter(topicAdapter);

		mListFest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long itemId) {
				// each value holds two parts separated by "!"
				String strValues[] = getResources().getStringArray(R.array.ramayan_values);
				// Each value must contain at least one "!", or reading separated[1] throws; a
				// value "A!B!C" gives msg "A" and positive "B", and "C" is dropped.
				String[] separated = strValues[itemPosition].split("!");
				String msg=separated[0];
				String positive=separated[1];
				// The title comes from the adapter, so it is the ramayan_options entry at the same
				// position.
				String title = listView.getItemAtPosition(itemPosition).toString();
				AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getActivity());
				LayoutInflater inflater = getActivity().getLayoutInflater();
			    // Inflated without a parent, since the dialog provides the window it is shown in.
			    final View dialogView = inflater.inflate(R.layout.dialog_positive_alerts, null);
			    TextView positive_title = (TextView) dialogView.findViewById(R.id.title_alert);
			    positive_title.setText(title);
			    TextView position_text = (TextView) dialogView.findViewById(R.id.txt_positive_alert);
			    // The "!" removed by split is written back, so "A!B" is shown as "A!" and "B!!" on
			    // two lines.
			    position_text.setText(msg + "!\n" + positive + "!!");
			    dialogBuilder.setView(dialogView);
			    final AlertDialog alertDialog = dialogBuilder.create();
			    alertDialog.show();
			    Button dialogButtonOk = (Button) dialogView.findViewById(R.id.btn_ok_alert_positive);
			    dialogButtonOk.setOnClickListener(new Button.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// The OK button only closes the dialog; nothing is stored.
			        	alertDialog.dismiss();
			        }
			    });
			}
		});
		if (AppUtils.isNetworkAvailable(getActivity())) {
			dvdView = view.findViewById(R.id.dvd);
			dvdView.setVisibility(View.VISIBLE);
			mAdView = new AdView(this.getActivity());
			mAdView = (AdView) view.findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		return view;
	}

}
