/*
 * Shows the choghadiya chart for one moment, either the day list starting at 06:00 or the night
 * list starting at 18:00. It marks the muhurat in progress and counts down to its end every
 * second. onCreate binds the views through getViews, builds the chart for now with
 * setCurrentMuhurat, and then starts the one-second tick; picking a date rebuilds the chart and
 * blanks the countdown. Instances share state through static fields: the tick reads the screen to
 * write to from mContext and its target end from mTimeLeft, which the chart builders set. getViews
 * must run before any chart is built, since it sets mEventDate and the view references the
 * builders write to.
 */
package com.selvovio.adslhinducalendar.choghadiya;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.MuhuratAdapter1;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.Muhurat;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Serves as the chart screen and as the click listener for the Day and Night buttons; the date
 * button has its own listener.
 */
@SuppressLint({"NewApi", "SimpleDateFormat"})
public class ActivityChart extends AppCompatActivity implements OnClickListener {
    // Id passed to showDialog and matched in onCreateDialog to build the date picker.
    static final int DATE_DIALOG_ID = 0;
    // Set when the user picks a date, so the tick blanks both time fields instead of counting;
    // getViews clears it for a new screen.
    private static boolean isCloseTimer;
    // The screen the static tick writes to; onResume points it at the foreground instance and
    // onDestroy clears it only if it is still that instance.
    private static Activity mContext;
    // End of the current muhurat and the countdown target; only the chart builders set it, and it
    // keeps its earlier value when no muhurat matches.
    private static Date mTimeLeft;
    // The tick of the screen last created, stopped when that screen is destroyed.
    private static ValueAnimator mTimer;
    private MuhuratAdapter1 mAdapter;
    private View dvdView;
    private TextView mDateDisplay;
    private TextView mDayDisplay;
    private Button mPickDate;
    private TextView mTvElipsedTime;
    private int mLanguageType;
    public ListView myList;
    private AdView mAdView;
    private Button mBtnDay;
    private Button mBtnNight;
    private TextView mTvCurrentTime;

    // The moment the chart is built for. Before 06:00 setCurrentMuhurat moves it back one day and
    // leaves it moved, so later Day and Night clicks use the earlier date.
    private Date mEventDate;

    // Handles the date picked in the dialog: it stops the live countdown and rebuilds the chart
    // for that date.
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            isCloseTimer = true;
            // Calendar.getInstance starts from now and only the date fields are replaced, so the
            // current clock hour decides day or night: picking the 10th at 20:15 gives the night
            // chart of the 10th.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mEventDate = c.getTime();

            scroll1 = (ScrollView) findViewById(R.id.scroll1);
            setCurrentMuhurat();

        }
    };
    private TextView posi;

    // True when the moment fell before 06:00 and mEventDate was shifted back a day; the builders
    // add that day back before comparing with muhurat times.
    private boolean mIsReverse;
    private ScrollView scroll1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_choghadiya);
        getViews();
        // A tap counts an interaction, opens the date dialog and then calls
        // HinduCalendarApp.showAds with this screen.
        mPickDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                SessionManager.incrementInteractionCount();

                showDialog(DATE_DIALOG_ID);

                HinduCalendarApp.showAds(ActivityChart.this);

            }
        });

        setCurrentMuhurat();

        getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ad and its divider are shown and loaded only when mobile data or Wi-Fi is connected.
        // A device without that radio has no info for it.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED
                || wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            dvdView = findViewById(R.id.dvd);
            dvdView.setVisibility(View.VISIBLE);
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);

            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
        }

        // Started after the chart is built, so the first tick already has a countdown target in
        // mTimeLeft.
        startTimer();

    }


    // A ValueAnimator that repeats with a 1000 ms duration until onDestroy works as a one-second
    // tick. setTimeLeft runs once at start and then on each repeat.
    protected static void startTimer() {
        try {
            ValueAnimator va = new ValueAnimator();
            mTimer = va;
            va.setObjectValues(0, 1000);
            va.setDuration(1000);
            va.setRepeatCount(ValueAnimator.INFINITE);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setTimeLeft();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    setTimeLeft();
                }
            });


            va.start();
        } catch (Exception e) {

        }
    }

    // Writes the clock and the time left to the screen in mContext and rebuilds the chart once the
    // current muhurat is over; runs on each tick.
    private static void setTimeLeft() {
        ActivityChart ctxActivityChart = (ActivityChart) mContext;

        if (isCloseTimer) {
            ctxActivityChart.mTvCurrentTime.setText("");
            ctxActivityChart.mTvElipsedTime.setText("");
            return;
        }

        try {

            Calendar c = Calendar.getInstance();
            Date now = new Date();
            c.setTime(now);

            // The remainder by 86,400,000 ms keeps the difference under a day. Example: end
            // 13:30:00 and now 11:14:05 give 8,155,000 ms, which splits into 2 h, 15 min (from the
            // remainder 955,000) and 55 s, shown as 02:15:55.
            long diff = mTimeLeft.getTime() - c.getTime().getTime();
            diff %= 86400000;

            // A past end makes diff negative and Java's % keeps that sign, so the parts come out
            // negative; the seconds check below depends on this.
            long diffHours = diff / (60 * 60 * 1000);
            diff %= (60 * 60 * 1000);
            long diffMinutes = diff / (60 * 1000);
            diff %= (60 * 1000);
            long diffSeconds = diff / 1000;

            // The clock runs 00 to 23, so noon and the afternoon read unambiguously.
            String f1 = String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            String f2 = String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds);
            ctxActivityChart.mTvCurrentTime.setText(f1);
            ctxActivityChart.mTvElipsedTime.setText(f2);

            // the current muhurat has ended: reload for the present time
            if (diffSeconds < 0) {
                ctxActivityChart.mEventDate = new Date();
                ctxActivityChart.setCurrentMuhurat();
            }
        } catch (Exception ex) {

        }
    }

    // Records this screen as the tick target, resets the countdown flag and sets the chart moment
    // to now, then looks up the views and wires the Day and Night buttons.
    private void getViews() {
        mContext = this;
        isCloseTimer = false;
        mEventDate = new Date();
        mTvCurrentTime = (TextView) findViewById(R.id.current_time);
        mTvElipsedTime = (TextView) findViewById(R.id.elipsed_time);
        posi = (TextView) findViewById(R.id.pos);
        mDateDisplay = ((TextView) findViewById(R.id.dateDisplay));
        mDayDisplay = (TextView) findViewById(R.id.dayDisplay);
        mPickDate = ((Button) findViewById(R.id.pickDate));
        myList = (ListView) findViewById(android.R.id.list);
        scroll1 = (ScrollView) findViewById(R.id.scroll1);
        mBtnDay = (Button) findViewById(R.id.button1);
        mBtnNight = (Button) findViewById(R.id.button2);

        myList = (ListView) findViewById(android.R.id.list);
        myList.setBackgroundResource(R.drawable.wood);

        posi = (TextView) findViewById(R.id.pos);
        posi.setBackgroundResource(R.drawable.border);


        mBtnDay.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);


    }

    // Builds the date picker for DATE_DIALOG_ID starting at today's date, not at mEventDate; any
    // other id gets no dialog.
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:

                Calendar c = Calendar.getInstance();
                return new DatePickerDialog(this, R.style.LightDialogTheme,
                        mDateSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    // Picks the chart by the hour of mEventDate: 06-17 gives the day chart, 18-23 the night chart,
    // and 00-05 the previous date's night chart, because that night began at 18:00 the day before.
    // Example: 02:30 on the 5th becomes 02:30 on the 4th, the night list starts at 18:00 on the
    // 4th, and the builders compare against 02:30 on the 5th again.
    private void setCurrentMuhurat() {
        try {
            // Cleared first so that a moment at 06:00 or later is not shifted by a day left over
            // from an earlier call.
            mIsReverse = false;

            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");

            int iHours = mEventDate.getHours();
            if ((iHours >= 6) && (iHours < 18)) {
                Log.e("setCurrentMuhurat1", "hour: " + iHours);
                day_choghadiya();
            } else if ((iHours >= 18) && (iHours < 24)) {
                Log.e("setCurrentMuhurat2", "hour: " + iHours);
                night_choghadiya();
            } else {
                Log.e("setCurrentMuhurat3", "hour: " + iHours);
                mIsReverse = true;
                mEventDate = new Date(mEventDate.getTime() - 86400000);
                night_choghadiya();
            }

            // Shows the date the chart was built for, which is the previous date in the 00-05
            // case.
            mDateDisplay.setText(format1.format(mEventDate));

            scroll1.smoothScrollTo(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick writes to whichever screen resumed last.
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        // Cleared only if no newer screen has taken over as the tick target.
        if (mContext == this) {
            mContext = null;
        }
    }


    // Fills the day list: the weekday in the chosen language, muhurats from 06:00 on mEventDate,
    // and the position of the one in progress passed to the adapter.
    public void day_choghadiya() {

        try {
            //*** get day name
            SimpleDateFormat format1 = new SimpleDateFormat("EEEE", new Locale("en"));
            String dayName = format1.format(mEventDate);
            //*** get language type
            String language = HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1");
            mLanguageType = Integer.parseInt(language);
            if (mLanguageType == 0) {
                mDayDisplay.setText(dayName);
            } else if (mLanguageType == 1) {
                format1 = new SimpleDateFormat("EEEE", new Locale("hi"));
                String dayName1 = format1.format(mEventDate);
                mDayDisplay.setText(dayName1);
            }

            //*** get choghadiya muhurat of day
            FetchDataChoghdiya obj = new FetchDataChoghdiya();
            // The list starts at 06:00:00 on the chart date and gets a 90-minute span, 5,400,000
            // ms.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mEventDate);
            cal.set(Calendar.HOUR_OF_DAY, 6);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Log.e("day_choghadiya ", "cal: " + cal.getTime() + " :" + cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.HOUR_OF_DAY));
            ArrayList<Muhurat> list = obj.getChoghadiyaGPS("day_choghadiya", dayName, mLanguageType,
                    cal.getTime(), 90 * 60 * 1000);
            Iterator<Muhurat> itr = list.iterator();
            int index = -1;
            // The real moment: the day taken off before 06:00 is added back.
            Date moment = mIsReverse ? new Date(mEventDate.getTime() + 86400000) : mEventDate;
            while (itr.hasNext()) {
                Muhurat muhurat = itr.next();
                index++;
                // index becomes the position of the first muhurat still running. If none is, it ends
                // at the last index and mTimeLeft keeps its earlier value.
                if (muhurat.getEnd().after(moment)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    posi.setText(muhurat.getMuhurat() + " : " + sdf.format(muhurat.getStart()) + "-"
                            + sdf.format(muhurat.getEnd()));
                    mTimeLeft = muhurat.getEnd();

                    break;
                }

            }

            // For an empty list index stays -1; the adapter receives it as the position of the
            // current muhurat.
            mAdapter = new MuhuratAdapter1(this, list, index, false);
            myList.setBackgroundResource(R.drawable.nightlist);
            myList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Same steps as the day chart, but the list starts at 18:00 and a muhurat counts as current
    // only when the moment lies from its start up to, but not including, its end.
    public void night_choghadiya() {
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("EEEE", new Locale("en"));
            String dayName = format1.format(mEventDate);

            String language = HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1");
            mLanguageType = Integer.parseInt(language);
            if (mLanguageType == 0) {
                mDayDisplay.setText(dayName);
            } else if (mLanguageType == 1) {
                format1 = new SimpleDateFormat("EEEE", new Locale("hi"));
                String dayName1 = format1.format(mEventDate);
                mDayDisplay.setText(dayName1);
            }

            FetchDataChoghdiya obj = new FetchDataChoghdiya();
            Calendar cal = Calendar.getInstance();
            cal.setTime(mEventDate);
            // For a moment before 06:00 this is 18:00 on the shifted date, the evening the night
            // began.
            cal.set(Calendar.HOUR_OF_DAY, 18);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            ArrayList<Muhurat> list = obj.getChoghadiyaGPS("night_choghadiya", dayName, mLanguageType,
                    cal.getTime(), 90 * 60 * 1000);

            Iterator<Muhurat> itr = list.iterator();

            int index = -1;
            boolean found = false;
            while (itr.hasNext()) {
                Muhurat muhurat = itr.next();
                index++;

                // The real moment is rebuilt on each pass, with the same value on every iteration.
                Date nextDay = mEventDate;
                if (mIsReverse) {
                    nextDay = new Date(mEventDate.getTime() + 86400000);
                }
                Log.e("setTimeLeft " + mIsReverse, "mTimeLeft : " + nextDay + " after: " + muhurat.getEnd());
                // The muhurat holding the compared moment is the current one. Its end becomes the
                // countdown target. In the daytime no night muhurat holds it.
                if (nextDay.before(muhurat.getEnd()) && !nextDay.before(muhurat.getStart())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    posi.setText(muhurat.getMuhurat() + " : " + sdf.format(muhurat.getStart()) + "-"
                            + sdf.format(muhurat.getEnd()));
                    mTimeLeft = muhurat.getEnd();

                    found = true;
                    break;
                }


            }
            // no muhurat is current: highlight none
            if (!found) {
                index = 10;
            }

            mAdapter = new MuhuratAdapter1(this, list, index, false);
            myList.setBackgroundResource(R.drawable.wood);
            myList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Swaps the focus backgrounds and rebuilds that list for the current mEventDate, even when the
    // moment lies in the other half of the day; then no muhurat matches and mTimeLeft keeps its
    // earlier target.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                mBtnDay.setBackgroundResource(R.drawable.daybt_focus);
                mBtnNight.setBackgroundResource(R.drawable.daybt);

                day_choghadiya();

                scroll1.smoothScrollTo(0, 0);
                break;
            case R.id.button2:
                mBtnNight.setBackgroundResource(R.drawable.daybt_focus);
                mBtnDay.setBackgroundResource(R.drawable.daybt);

                night_choghadiya();

                scroll1.smoothScrollTo(0, 0);
                break;
        }

    }

}
