/*
 * Shows the hora dashboard: one button opens the chart screen, one opens the GPS screen, and one
 * opens an about dialog. A banner ad loads only when a network is available. Each onResume reloads
 * the hora_help rows into results in the language set in preferences, and showInfo builds the
 * dialog from those rows. The dialog therefore needs onResume to have loaded at least seven rows.
 */
package com.selvovio.adslhinducalendar.hora;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class HoraFragmentActivity extends Fragment implements View.OnClickListener {

    ImageButton chart,gps,info;
    private View view;
    private AdView mAdView;
    private boolean mEnglish;
    private View dvdView;
    private Dialog alertDialog;
    /**
     * Holds one list per hora_help row: name, help text and, for the first row only, the about
     * text.
     */
    private ArrayList<ArrayList<String>> results = new ArrayList<>();
    public static HoraFragmentActivity newInstance() {
        HoraFragmentActivity fragment = new HoraFragmentActivity();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_hora_dashboard, container, false);
        // Locks the host activity to portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        chart = (ImageButton) view.findViewById(R.id.imageButton1);
        gps = (ImageButton) view.findViewById(R.id.imageButton2);
        info = (ImageButton) view.findViewById(R.id.info);
        chart.setOnClickListener(this);
        gps.setOnClickListener(this);
        info.setOnClickListener(this);

        // The divider and the layout's AdView stay in their layout state unless a network is
        // available.
        if(AppUtils.isNetworkAvailable(getActivity())) {
            dvdView = view.findViewById(R.id.dvd);
            dvdView.setVisibility(View.VISIBLE);

            mAdView = new AdView(getActivity());
            mAdView = view.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        return view;
    }

    @Override
    public void onClick(View v){
        // Every click is counted, including taps on the info button.
        SessionManager.incrementInteractionCount();
        switch (v.getId()) {
            case R.id.imageButton1:
                Intent horachart = new Intent(getActivity().getApplicationContext(), ActivityHoraChart.class);
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a new one.
                horachart.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(horachart);
                break;
            case R.id.imageButton2:
                // Only the GPS button shows an ad before its screen opens.
                HinduCalendarApp.showAds(getActivity());
                Intent horagps = new Intent(getActivity().getApplicationContext(), ActivityHoraGps.class);
                horagps.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(horagps);
                break;
            case R.id.info:
                showInfo();
                break;
        }

    }

    /**
     * Fills seven numbered lines as "n name: help" from rows 0 to 6, and the about field from row
     * 0's third entry. With fewer than seven rows, or a first row without the about text, get
     * throws before the dialog is shown.
     */
    private void showInfo() {
        alertDialog = new Dialog(getActivity());
        alertDialog.setContentView(R.layout.dialog_custom_about);
        alertDialog.setTitle("About SarvaSidhKarak");
        TextView credit = (TextView) alertDialog.findViewById(R.id.text_1);
        TextView text7 = (TextView) alertDialog.findViewById(R.id.text_6);

        TextView textList1= (TextView) alertDialog.findViewById(R.id.text_8);
        TextView textList2= (TextView) alertDialog.findViewById(R.id.text_9);
        TextView textList3= (TextView) alertDialog.findViewById(R.id.text_10);
        TextView textList4= (TextView) alertDialog.findViewById(R.id.text_11);
        TextView textList5= (TextView) alertDialog.findViewById(R.id.text_12);
        TextView textList6= (TextView) alertDialog.findViewById(R.id.text_13);
        TextView textList7= (TextView) alertDialog.findViewById(R.id.text_14);
        textList1.setText("1") ;
        textList1.append(" "+results.get(0).get(0)+": "+results.get(0).get(1));
        Log.d("in fetch data getCreditDebit", "first string="+String.valueOf(results.get(0)));
        textList2.setText("2") ;
        textList2.append(" "+results.get(1).get(0)+": "+results.get(1).get(1));
        textList3.setText("3") ;
        textList3.append(" "+results.get(2).get(0)+": "+results.get(2).get(1));
        textList4.setText("4") ;
        textList4.append(" "+results.get(3).get(0)+": "+results.get(3).get(1));
        textList5.setText("5") ;
        textList5.append(" "+results.get(4).get(0)+": "+results.get(4).get(1));
        textList6.setText("6") ;
        textList6.append(" "+results.get(5).get(0)+": "+results.get(5).get(1));
        textList7.setText("7") ;
        textList7.append(" "+results.get(6).get(0)+": "+results.get(6).get(1));

        credit.setText("SarvaSidhKarak" );

        text7.setText(" "+results.get(0).get(2));
        Log.d("in fetch data getCredit", "first string="+results.get(0).get(2));
        alertDialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = HinduCalendarApp.getPreference();
        // The language is stored as a string and defaults to "1" (Hindi). Any value other than 0
        // or 1 leaves mEnglish unchanged, which is false on first resume.
        int language = Integer.parseInt(sp.getString("PREF_LANGUAGE", "1"));
        switch (language){
            case 0:
                mEnglish = true;
                break;
            case 1:
                mEnglish = false;
                break;
        }
        try {
            // A failure to create the database is turned into an Error, which stops the app
            // instead of showing an empty dialog later.
            HinduCalendarApp.getDBHelperHora().createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        SQLiteDatabase select_db = HinduCalendarApp.getDBHelperHora().openDataBase();
        String query;
        try
        {
            if ( mEnglish ) {
                query = "Select  hora,help_eng,about_hora_english from hora_help";
            }
            else {
                query = "Select  hora_hindi,help_hindi,about_hora_hindi from hora_help";
            }
            // Clearing first stops repeated resumes from adding duplicate rows.
            results.clear();
            Cursor cursor = select_db.rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The do-while reads once even when the cursor is empty; that read throws, the
                // catch below handles it, and results is left empty.
                do {
                    ArrayList<String> string = new ArrayList<>();
                    string.add(cursor.getString(0));
                    string.add(cursor.getString(1));
                    // only the first row carries the about text
                    if(cursor.getPosition() == 0){
                        string.add(cursor.getString(2));
                    }

                    results.add(string);

                    Log.d("Values", "Second String" + cursor.getString(0));
                    Log.d("Values", "Second String" + cursor.getString(1));
                    if(cursor.getPosition() == 0){
                        Log.d("Values", "Second String" + cursor.getString(2));
                    }
                    Log.d("getCurserSize", "cursor size = "+cursor.getCount());
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the database whether or not reading succeeded.
            if(null != select_db)
                select_db.close();
        }
    }

    protected void onDestory(){
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }


}
