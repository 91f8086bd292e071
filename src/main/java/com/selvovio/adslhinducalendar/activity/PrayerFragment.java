/*
 * Lists prayers and, on a tap, shows the chosen prayer's full text in a custom dialog.
 * onCreateView inflates the layout, locks the activity to portrait, and loads the titles from
 * prayer_options into the list. The tap handler looks up the entry at the same position in
 * prayer_values and breaks it into lines for the dialog. A banner ad is shown and loaded only when
 * AppUtils reports a network connection.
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

public class PrayerFragment extends Fragment {

    private View view;
    private ListView mListFest;
    private AdView mAdView;
    private View dvdView;
    private TextView text;

    public static PrayerFragment newInstance() {
        return new PrayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.row_reminder_first, container, false);

        // The requested orientation applies to the whole host activity, so it stays in portrait
        // after this fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mListFest = (ListView) view.findViewById(android.R.id.list);
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) mListFest.getLayoutParams();
        // setMargins takes pixels, so the 100 top margin varies in physical size across screen
        // densities; it pushes the list below the tithi_help text shown above it.
        layoutParams.setMargins(0, 100, 0, 0);
        mListFest.setLayoutParams(layoutParams);

        text = (TextView) view.findViewById(R.id.tithi_help);
        text.setVisibility(View.VISIBLE);
        text.setText(R.string.prayer_dohe);
        String[] prayer_list = getResources().getStringArray(R.array.prayer_options);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, prayer_list);
        mListFest.setAdapter(adapter);


        mListFest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Relies on prayer_values being parallel to prayer_options, one entry per title at
                // the same position. Each piece between "!" marks gets "!" and a newline appended;
                // split drops trailing empties, so "a!b!" yields "a!\nb!\n".
                String[] prayerDes = getResources().getStringArray(R.array.prayer_values)[position].split("!");
                StringBuilder dialogText = new StringBuilder();

                for (String s : prayerDes) {
                    dialogText.append(s + "!\n");
                }
                // The title comes from the adapter, so it is the same prayer_options string the
                // user tapped.
                String title = parent.getItemAtPosition(position).toString();
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();

                // Inflated with no parent because the dialog builder attaches the view itself.
                View dialogView = inflater.inflate(R.layout.prayer_dialog, null);
                TextView text_title = (TextView) dialogView.findViewById(R.id.title_alert);
                text_title.setText(title);

                TextView text_positive = (TextView) dialogView.findViewById(R.id.txt_positive_alert);
                text_positive.setText(dialogText.toString());
                Button btn_positive = (Button) dialogView.findViewById(R.id.btn_ok_alert_positive);
                alertDialogBuilder.setView(dialogView);
                final AlertDialog alert = alertDialogBuilder.create();
                alert.show();

                // The OK button only dismisses the dialog; the listener can be set after show
                // because it is read only on click.
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }
        });


        // Ads are loaded only when AppUtils reports a connection; otherwise the divider and the ad
        // view keep their layout visibility.
        boolean isFull = AppUtils.isNetworkAvailable(getActivity());

        if (isFull) {
            dvdView = view.findViewById(R.id.dvd);
            dvdView.setVisibility(View.VISIBLE);


            mAdView = new AdView(getActivity());
            mAdView = (AdView) view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }


        return view;
    }


}
