/*
 * Fragment with four buttons: three start reminder screens and the fourth switches festival
 * reminders on or off in the app's shared preferences. The events and choghadiya buttons count an
 * interaction, start their screen and then ask the app to show an ad; the hora button only starts
 * its screen. Switching reminders on reads the next festival from the database and schedules an
 * alarm for it unless a pending alarm with an earlier or equal date is already recorded. The
 * screen is locked to portrait and, with a network, shows a divider and a banner ad.
 */
package com.selvovio.adslhinducalendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.alarm.AlarmTask;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.db.FestivalDO;
import com.selvovio.adslhinducalendar.services.ActivityAllEventReminder;
import com.selvovio.adslhinducalendar.services.ActivityChoghadiyaReminder;
import com.selvovio.adslhinducalendar.services.ActivityHoraReminder;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class RemindersFragment extends Fragment {
    private Button mBtEvent, mBtHoraRem, BtChoRem, mBtFestRem;
    private AdView mAdView;
    private View dvdView;

    public static RemindersFragment newInstance() {
        RemindersFragment myFragment = new RemindersFragment();
        return myFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reminder_frag, container, false);
        this.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mBtEvent = (Button) view.findViewById(R.id.btn_events);
        mBtEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SessionManager.incrementInteractionCount();
                openEvents();
                HinduCalendarApp.showAds(getActivity());
            }
        });

        mBtHoraRem = (Button) view.findViewById(R.id.btn_hora);
        mBtHoraRem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other two screens, no interaction is counted and no ad is requested
                // here.
                openHoraReminder();
            }
        });

        BtChoRem = (Button) view.findViewById(R.id.btn_choghdiya);

        BtChoRem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SessionManager.incrementInteractionCount();
                openChoReminder();
                HinduCalendarApp.showAds(getActivity());
            }
        });

        mBtFestRem = (Button) view.findViewById(R.id.btn_festiwal);
        // The label mirrors the stored flag, with an unset key read as On, matching the default
        // used in the click handler.
        boolean CheckFestivalReminder = HinduCalendarApp.getPreference()
                .getBoolean("PREF_FESTIWAL_REMINDER", true);
        if (CheckFestivalReminder) {

            mBtFestRem.setText("Festival Reminder: On");
        } else
            mBtFestRem.setText("Festival Reminder: Off");

        mBtFestRem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SharedPreferences preferences = HinduCalendarApp
                        .getPreference();
                SharedPreferences.Editor editor = preferences.edit();
                // An unset key reads as On, as the label and the app's start have it.
                boolean check_reminder = preferences.getBoolean("PREF_FESTIWAL_REMINDER", true);
                if (check_reminder) {
                    editor.putBoolean("PREF_FESTIWAL_REMINDER", false);
                    mBtFestRem.setText("Festival Reminder: Off");
                } else {
                    editor.putBoolean("PREF_FESTIWAL_REMINDER", true);
                    mBtFestRem.setText("Festival Reminder: On");
                    // The festival lookup starts from the current time.
                    FestivalDO model = new FestivalDO(HinduCalendarApp.getDatabaseName());
                    ReminderDao festivalEvent = model.retrieveAlarmFestivals(Calendar.getInstance());
                    // PREF_ALARM_DATE holds the date of the one pending alarm, 0 when none is; an
                    // earlier pending one is kept.
                    long dataValue = HinduCalendarApp.getPreference().getLong("PREF_ALARM_DATE", 0);
                    // Example: stored 5 and festival 8 keeps the stored alarm; stored 0, or stored
                    // 9 against festival 8, runs a new AlarmTask and records 8.
                    if (dataValue != 0 && dataValue <= festivalEvent.getAlarmDate()) {
                        // if date of alarm is already available in settingse
                    } else {
                        // run() is called directly, so AlarmTask runs on the calling UI thread
                        // before the new date is put in the editor.
                        new AlarmTask(RemindersFragment.this.getActivity(), festivalEvent).run();
                        editor.putLong("PREF_ALARM_DATE", festivalEvent.getAlarmDate());
                    }
                }
                // commit writes synchronously, saving the flag and any new alarm date together;
                // switching off only stores false and leaves PREF_ALARM_DATE as it was.
                editor.commit();
            }
        });
        // Same ad setup as the other screens: the divider and banner appear only when a network is
        // available.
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

    /**
     * Starts the all-events reminder screen with a plain intent carrying no extras, as the two
     * helpers below do for hora and choghadiya.
     */
    private void openEvents() {
        Intent intent = new Intent(getActivity(), ActivityAllEventReminder.class);
        startActivity(intent);
    }

    private void openHoraReminder() {
        Intent intent = new Intent(getActivity(), ActivityHoraReminder.class);
        startActivity(intent);
    }

    private void openChoReminder() {
        Intent intent = new Intent(getActivity(),
                ActivityChoghadiyaReminder.class);
        startActivity(intent);
    }
}
