/*
 * Shows the choghadiya periods of a day or a night for the user's location, with a live clock and
 * a countdown to the end of the current period. onCreate binds the views and draws the list for
 * the current moment through setCurrentMuhurat. It then asks for the last known location; a fix is
 * saved to shared preferences and the list is redrawn, and the saved coordinates are reloaded
 * whenever either field is zero. setCurrentMuhurat computes sunrise and sunset with a
 * solar-position formula and shows the day list, the night after that day's sunset, or, before
 * sunrise, the previous evening's night, by moving mEventDate back one day and setting mIsReverse.
 * A static one-second animator reaches the screen through the static mContext, writes the time and
 * the time left until mTimeLeft, and redraws once that end has passed. Picking a date redraws for
 * that date and blanks the clock.
 */
package com.selvovio.adslhinducalendar.choghadiya;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.adapter.MuhuratAdapter1;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.Muhurat;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.selvovio.adslhinducalendar.utils.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityGPS extends AppCompatActivity implements View.OnClickListener {
    public ListView myList;
    public TextView posi;
    private ScrollView scroll1;
    private TextView mDateDisplay;
    private TextView mDayDisplay;
    private Button mPickDate, mBtnDay, mBtnNight;
    /**
     * Moment whose periods are shown. Before sunrise, setCurrentMuhurat stores it one day earlier
     * and sets mIsReverse, so the night lookups use the previous evening's sunset.
     */
    private Date mEventDate = null;
    private int mLanguageType;
    /**
     * End of the current period found by the last day or night draw; the timer counts down to it.
     * A draw that finds no current period leaves the old value in place.
     */
    private static Date mTimeLeft;
    /**
     * Set once a date is picked, so the timer blanks both clock fields; only getViews, run from
     * onCreate, clears it.
     */
    private static boolean isCloseTimer = false;
    /**
     * Used both to shift a moment by a day and, as a modulus, to keep the countdown within one
     * day.
     */
    private static final int MILLIS_IN_DAY = 86400000; //1000*60*60*24
    /**
     * Static so the static timer callbacks can reach this screen's views; set in getViews and
     * onResume.
     */
    private static Activity mContext;
    // The tick of the screen last created, stopped when that screen is destroyed.
    private static ValueAnimator mTimer;
    private Animation animation;
    private TextView mTvCurrentTime;
    private TextView mTvElipsedTime;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private DateFormat dateFormatter, timeFormatter;
    static final int DATE_DIALOG_ID = 0;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Zero means unknown here: setCurrentMuhurat and night_choghadiya then load the saved pair,
     * whose default is "0".
     */
    double lat, longi;
    private static int REQUEST_ACCESS_FINE_LOCATION = 123;
    /**
     * True while mEventDate holds the real moment minus one day; every check against a period end
     * adds that day back.
     */
    private boolean mIsReverse;
    private View dvdView;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_choghadiya);
        getViews();

        // The location is read only if either fine or coarse permission is already granted;
        // otherwise the saved coordinates are used.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The listener is tied to this activity, so it runs on the main thread after onCreate
            // has returned, and therefore after the first draw at 116.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                lat = location.getLatitude();
                                longi = location.getLongitude();
                                saveLocation();
                                // The list was drawn before the fix came: redrawn for it, at the
                                // moment it was drawn for.
                                if (mIsReverse) mEventDate = new Date(mEventDate.getTime() + MILLIS_IN_DAY);
                                setCurrentMuhurat();
                            } else {
                                // By now setCurrentMuhurat has loaded the saved coordinates, so
                                // the settings prompt appears only when no usable pair has been
                                // saved.
                                if (lat == 0 || longi == 0)
                                    showSetting();
                            }
                        }
                    });
        }
        // Must be set before setCurrentMuhurat, which reads it and may move it back a day.
        mEventDate = new Date();
        setCurrentMuhurat();
        // The ad strip is shown and loaded only when a network is available; otherwise it stays in
        // its layout state.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            dvdView = findViewById(R.id.dvd);
            dvdView.setVisibility(View.VISIBLE);
            mAdView = new AdView(this);
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
        // Started after the first draw, so the first tick can already find mTimeLeft set.
        startTimer();
    }

    /**
     * Fires setTimeLeft at start and then once every 1000 ms until onDestroy stops it.
     */
    protected static void startTimer() {
        try {
            // The animated values are not used: the animator only serves as a one-second repeating
            // callback, on the main thread where onCreate calls this.
            ValueAnimator timer = new ValueAnimator();
            // Only the latest animator is kept, which onDestroy cancels.
            mTimer = timer;
            timer.setObjectValues(0, 1000);
            timer.setDuration(1000);
            timer.setRepeatCount(ValueAnimator.INFINITE);
            timer.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    setTimeLeft();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {


                    setTimeLeft();
                }
            });
            timer.start();
        } catch (Exception e) {

        }
        ;
    }

    private static void setTimeLeft() {
        // A stale or cleared mContext reaches the views through this cast.
        ActivityGPS activityMuhurat = ((ActivityGPS) mContext);
        if (isCloseTimer) {
            activityMuhurat.mTvCurrentTime.setText("");
            activityMuhurat.mTvElipsedTime.setText("");
        } else {
            try {
                Calendar mydate = Calendar.getInstance();
                Date today = mydate.getTime();
                // Time left to the period end, in ms. Java's % keeps the sign of the left side, so
                // after the end the value is negative. Example: end 14:30:00 and now 13:15:20 give
                // 4,480,000 ms, then 1 h, 880,000 ms left, 14 min, 40,000 ms left and 40 s, so the
                // text reads 01:14:40.
                long diff = (mTimeLeft.getTime() - today.getTime()) % MILLIS_IN_DAY;
                long hours = diff / (60 * 60 * 1000);
                diff -= hours * (60 * 60 * 1000);
                long minutes = diff / (60 * 1000);
                diff -= minutes * (60 * 1000);
                long seconds = diff / 1000;
                // The clock runs 00 to 23, so noon and the afternoon read unambiguously.
                activityMuhurat.mTvCurrentTime.setText(String.format("%02d:%02d:%02d", mydate.get(Calendar.HOUR_OF_DAY), mydate.get(Calendar.MINUTE), mydate.get(Calendar.SECOND)));
                activityMuhurat.mTvElipsedTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                // Integer division truncates toward zero, so seconds turns negative only once the
                // end is at least 1000 ms past. Then the list is redrawn for now, which picks the
                // next period and a new mTimeLeft.
                if (seconds < 0.0) {
                    activityMuhurat.mEventDate = new Date();
                    activityMuhurat.setCurrentMuhurat();
                }
            } catch (Exception e) {

            }
            ;
        }
    }

    private void getViews() {
        // Set first so the timer, started later in onCreate, finds this screen.
        mContext = this;

        // A new screen shows the clock again even if an earlier one had a date picked.
        isCloseTimer = false;
        mTvCurrentTime = (TextView) findViewById(R.id.current_time);
        mTvElipsedTime = (TextView) findViewById(R.id.elipsed_time);
        posi = (TextView) findViewById(R.id.pos);
        mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
        mDayDisplay = (TextView) findViewById(R.id.dayDisplay);
        myList = (ListView) findViewById(android.R.id.list);
        scroll1 = (ScrollView) findViewById(R.id.scroll1);
        mBtnDay = (Button) findViewById(R.id.button1);
        mBtnNight = (Button) findViewById(R.id.button2);
        myList.setBackgroundResource(R.drawable.nightlist);
        posi = (TextView) findViewById(R.id.pos);
        posi.setBackgroundResource(R.drawable.border);
        mBtnDay.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        posi.setBackgroundResource(R.drawable.border);

        // English-locale formats: 12-hour time for the sunrise and sunset toasts, and a date-only
        // form that night_choghadiya uses to cut a moment to midnight.
        timeFormatter = new SimpleDateFormat("hh:mm a", new Locale("en"));
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));

        mPickDate = (Button) findViewById(R.id.pickDate);
        mPickDate.setOnClickListener(this);
    }

    /**
     * Returns false after showing either a recoverable-error dialog or a toast; onResume ignores
     * the result.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "This device is not supported.",
                        Toast.LENGTH_LONG).show();

            }
            return false;
        }
        return true;
    }

    /**
     * The day and night buttons redraw for the current mEventDate and mIsReverse without the
     * sunrise check that setCurrentMuhurat makes.
     */
    public void onClick(View v) {
        SessionManager.incrementInteractionCount();
        switch (v.getId()) {
            case R.id.button1:
                mBtnDay.setBackgroundResource(R.drawable.daybt_focus);
                mBtnNight.setBackgroundResource(R.drawable.daybt);
                day_choghadiya(lat, longi);
                scroll1.smoothScrollTo(0, 0); //scrolls the view back to the top
                break;
            case R.id.button2:
                mBtnNight.setBackgroundResource(R.drawable.daybt_focus);
                mBtnDay.setBackgroundResource(R.drawable.daybt);
                night_choghadiya(lat, longi);
                scroll1.smoothScrollTo(0, 0); //scrolls the view back to the top
                break;
            case R.id.pickDate:
                // Uses the activity's managed dialog, built by onCreateDialog with id
                // DATE_DIALOG_ID.
                showDialog(DATE_DIALOG_ID);
                HinduCalendarApp.showAds(this);
                break;
            default:
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // The picked date keeps the current time of day, so day or night follows the clock.
        // Example: at 21:00, picking a date gives that date at 21:00, which is after sunset, so
        // the night list is shown.
        public void onDateSet(DatePicker view, int year, int month, int day) {
            isCloseTimer = true;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            mEventDate = calendar.getTime();
            scroll1 =(ScrollView)findViewById(R.id.scroll1);
            setCurrentMuhurat();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();

                return new DatePickerDialog(this, R.style.LightDialogTheme, mDateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes mContext back so the timer writes to the screen in front.
        mContext = this;
        checkPlayServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the static animator, which belongs to the screen created last.
        mTimer.cancel();
        // Cleared only if it still points here, so a newer screen keeps its reference.
        if (mContext == this) {
            mContext = null;
        }
    }

    public void day_choghadiya(double lat, double longi) {
        try {
            // Language preference, default "1": 0 shows the weekday in English and 1 in Hindi;
            // other values leave the weekday text unchanged. currentDay itself stays English and
            // is the lookup key passed below.
            mLanguageType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1"));
            SimpleDateFormat day = new SimpleDateFormat("EEEE", new Locale("en"));
            String currentDay = day.format(mEventDate);
            switch (mLanguageType) {
                case 0:
                    mDayDisplay.setText(currentDay);
                    break;
                case 1:
                    day = new SimpleDateFormat("EEEE", new Locale("hi"));
                    mDayDisplay.setText(day.format(mEventDate));
                    break;
            }
            // Both times fall on mEventDate's date in the default zone; a null from either throws
            // into the catch below and the list is not redrawn.
            Date sunRise = getSunrise(lat, longi, mEventDate, TimeZone.getDefault());
            Date sunSet = getSunset(lat, longi, mEventDate, TimeZone.getDefault());
            long timeDiff = (sunSet.getTime() - sunRise.getTime());
            // Each of the eight day slices is one-eighth of daylight. Example: sunrise 06:00 and
            // sunset 18:00 give 43,200,000 ms / 8 = 5,400,000 ms, or 90 minutes.
            timeDiff = timeDiff / 8;
            Toast.makeText(this, "Sunrise:" + timeFormatter.format(sunRise) + "\n" + "Sunset:" + timeFormatter.format(sunSet), Toast.LENGTH_LONG).show();
            FetchDataChoghdiya fetchDataChoghdiya = new FetchDataChoghdiya();
            ArrayList<Muhurat> muhurats = fetchDataChoghdiya.getChoghadiyaGPS("day_choghadiya", currentDay, mLanguageType, sunRise, timeDiff);
            int index = -1;
            boolean found = false;
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setDuration(500);
            posi.startAnimation(animation);
            // The real moment: the day taken off before sunrise is added back.
            Date moment = mIsReverse ? new Date(mEventDate.getTime() + MILLIS_IN_DAY) : mEventDate;
            for (Muhurat muhurat : muhurats) {
                index++;
                // The first entry whose end is after the moment is taken as the current period,
                // and its end drives the countdown.
                if (moment.before(muhurat.getEnd())) {
                    found = true;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                    posi.setText(muhurat.getMuhurat() + " : " + simpleDateFormat.format(muhurat.getStart()) + "-" + simpleDateFormat.format(muhurat.getEnd()));
                    mTimeLeft = muhurat.getEnd();
                    break;
                }
            }
            // no current period in the list
            if (!found) {
                // 10 is passed to the adapter as the selected position when no period holds the
                // moment, and mTimeLeft keeps its previous value.
                index = 10;
            }
            MuhuratAdapter1 adapter = new MuhuratAdapter1(this, muhurats, index, false);
            myList.setBackgroundResource(R.drawable.nightlist);
            myList.setAdapter(adapter);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setDuration(500);
            posi.startAnimation(animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void night_choghadiya(double lat, double longi) {
        try {
            mLanguageType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1"));
            SimpleDateFormat day = new SimpleDateFormat("EEEE", new Locale("en"));
            String currentDay = day.format(mEventDate);
            switch (mLanguageType) {
                case 0:
                    mDayDisplay.setText(currentDay);
                    break;
                case 1:
                    day = new SimpleDateFormat("EEEE", new Locale("hi"));
                    mDayDisplay.setText(day.format(mEventDate));
                    break;
            }
            // Same rule as setCurrentMuhurat: a pair with both values non-zero is saved, otherwise
            // the saved pair replaces it.
            if (lat != 0.0 && longi != 0.0) {
                SharedPreferences.Editor prefsPrivateEditor = HinduCalendarApp.getPreference().edit();
                prefsPrivateEditor.putString("LATITUTE_VALUE", String.valueOf(lat));
                prefsPrivateEditor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
                prefsPrivateEditor.commit();
            } else {
                lat = Double.parseDouble(HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", "0"));
                longi = Double.parseDouble(HinduCalendarApp.getPreference().getString("LOMGITUTE_VALUE", "0"));
            }
            // Sunset of mEventDate's date; before sunrise that is the previous evening, because
            // mEventDate was moved back a day.
            Date sunSet = getSunset(lat, longi, mEventDate, TimeZone.getDefault());
            // Adds a day to sunset, then formats to dd/MM/yyyy and parses back, giving midnight of
            // the following date, so the next sunrise is computed for that date.
            String nextDate = dateFormatter.format(sunSet.getTime() + MILLIS_IN_DAY);
            Date nextDay = dateFormatter.parse(nextDate);
            Date nextSunRise = getSunrise(lat, longi, nextDay, TimeZone.getDefault());
            long timeDiff = (nextSunRise.getTime() - sunSet.getTime());
            // The night is also cut into eight. Example: sunset 18:00 and next sunrise 06:00 give
            // 12 h / 8 = 90 minutes each.
            timeDiff = timeDiff / 8;
            Toast.makeText(this, "Sunset:" + timeFormatter.format(sunSet) + "\n" + "Sunrise:" + timeFormatter.format(nextSunRise), Toast.LENGTH_LONG).show();
            FetchDataChoghdiya fetchDataChoghdiya = new FetchDataChoghdiya();
            ArrayList<Muhurat> muhurats = fetchDataChoghdiya.getChoghadiyaGPS("night_choghadiya", currentDay, mLanguageType, sunSet, timeDiff);
            int index = -1;
            boolean found = false;
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setDuration(500);
            posi.startAnimation(animation);
            for (Muhurat muhurat : muhurats) {
                index++;
                // Example: at 02:00 on a date, setCurrentMuhurat moves mEventDate to 02:00 the day
                // before, so this list runs from that evening's sunset and checkDate, 02:00 on the
                // real date, falls inside it.
                Date checkDate = mIsReverse ? new Date(mEventDate.getTime() + MILLIS_IN_DAY) : mEventDate;
                // Only a period holding that moment is current; in the daytime none is.
                if (checkDate.before(muhurat.getEnd()) && !checkDate.before(muhurat.getStart())) {
                    found = true;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                    posi.setText(muhurat.getMuhurat() + " : " + simpleDateFormat.format(muhurat.getStart()) + "-" + simpleDateFormat.format(muhurat.getEnd()));
                    mTimeLeft = muhurat.getEnd();
                    break;
                }
            }
            // no current period in the list
            if (!found) {
                index = 10;
            }
            MuhuratAdapter1 adapter = new MuhuratAdapter1(this, muhurats, index, false);
            myList.setBackgroundResource(R.drawable.wood);
            myList.setAdapter(adapter);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setDuration(500);
            posi.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentMuhurat() {
        try {

            // Only a pair with both values non-zero is saved; otherwise the saved pair is loaded,
            // which is 0,0 when nothing was stored.
            if (lat != 0.0 && longi != 0.0) {
                SharedPreferences.Editor prefsPrivateEditor = HinduCalendarApp.getPreference().edit();
                prefsPrivateEditor.putString("LATITUTE_VALUE", String.valueOf(lat));
                prefsPrivateEditor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
                prefsPrivateEditor.commit();
            } else {
                lat = Double.parseDouble(HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", "0"));
                longi = Double.parseDouble(HinduCalendarApp.getPreference().getString("LOMGITUTE_VALUE", "0"));
            }
            // Both are computed for mEventDate's date before any shift, so a moment is compared
            // with the sunrise of its own day.
            Date sunRise = getSunrise(lat, longi, mEventDate, TimeZone.getDefault());
            Date sunSet = getSunset(lat, longi, mEventDate, TimeZone.getDefault());
            // The same 12-hour pattern serves the logs and the date text set at the end.
            SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
            Log.e("setCurrentMuhurat", "mEventDate: " + day.format(mEventDate));
            Log.e("setCurrentMuhurat", "sunRise: " + day.format(sunRise));
            Log.e("setCurrentMuhurat", "sunSet: " + day.format(sunSet));
            // Before sunrise the night began on the previous evening. Example: 04:00 with sunrise
            // at 06:30 becomes 04:00 the day before with mIsReverse set, and the night list spans
            // that evening to this morning.
            if (mEventDate.before(sunRise)) {
                mEventDate = new Date(mEventDate.getTime() - MILLIS_IN_DAY);
                mIsReverse = true;
                night_choghadiya(lat, longi);
                Log.e("setCurrentMuhurat", "its night");
            } else {
                Log.e("setCurrentMuhurat", "its day");
                mIsReverse =false;
                // Between sunrise and sunset the day list is shown; after sunset, the night that
                // starts at that sunset.
                if (mEventDate.before(sunSet)) {
                    day_choghadiya(lat, longi);
                } else {
                    night_choghadiya(lat, longi);
                }
            }
            // Shows mEventDate after any shift, so before sunrise the previous date appears with
            // the current time.
            mDateDisplay.setText(day.format(mEventDate));
            scroll1.smoothScrollTo(0, 0); //scrolls the view back to the top
        } catch (Exception e) {
            // This includes a null sunrise or sunset, on a day the sun does not rise or set there;
            // the previous display is kept.
            e.printStackTrace();
        }
    }

    private Date getSunset(double latitude, double longitude, Date date, TimeZone tz) throws ParseException {
        double zenith = 90.833333; // offical
        return getSunset(latitude, longitude, date, zenith, tz);
    }

    private Date getSunset(double latitude, double longitude, Date date,
                           double zenith, TimeZone tz) throws ParseException {

        Calendar calendar = Calendar.getInstance();

        calendar.clear();
        calendar.setTimeZone(tz);
        calendar.setTime(date);
        // Day of year and year are read in the given zone and restored on the result.
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        // Longitude in hours, at 15 degrees per hour. Example: 75 degrees east gives 5.
        double lngHour = longitude / 15;

        // Approximate event time in days, sunset taken near 18:00 local. Example: day 80 at 75
        // degrees east gives 80 + 13/24 = 80.5417.
        double t = dayOfYear + ((18 - lngHour) / 24);

        // Sun's mean anomaly in degrees; the next step gives its true longitude, brought into 0 to
        // 360.
        double M = (0.9856 * t) - 3.289;

        double L = M + (1.916 * Math.sin(M * (Math.PI / 180.0)))
                + (0.020 * Math.sin(2 * M * (Math.PI / 180.0))) + 282.634;
        if (L < 0.0)
            L = L + 360.0;
        if (L > 360.0)
            L = L - 360.0;

        // atan returns -90 to 90 degrees, so the next steps move the right ascension into the same
        // 90-degree quadrant as L before converting it to hours.
        double RA = (180 / Math.PI) * Math.atan(0.91764 * Math.tan((Math.PI / 180.0) * L));

        double Lquadrant = (Math.floor(L / (90))) * 90;
        double RAquadrant = (Math.floor(RA / 90)) * 90;

        RA = RA + (Lquadrant - RAquadrant);
        RA = RA / 15;

        // 0.39782 is the sine of the earth's axial tilt, so this is the sine of the sun's
        // declination.
        double sinDec = 0.39782 * Math.sin((Math.PI / 180.0) * L);
        double cosDec = Math.cos(Math.asin(sinDec));

        // -0.01454 is cos of the official zenith
        double cosH = (-0.01454 - (sinDec * Math.sin((Math.PI / 180.0) * latitude)))
                / (cosDec * Math.cos((Math.PI / 180.0) * latitude));

        double H;

        // Below -1 the sun stays above the horizon all day at this latitude, so there is no sunset
        // and null is returned.
        if (cosH < -1) {
            return null;
        }

        // Hour angle from acos in degrees, then in hours; sunset takes the angle directly, while
        // sunrise uses 360 minus it.
        H = (180.0 / Math.PI) * Math.acos(cosH);

        H = H / 15;

        // Local mean time of the event in hours; subtracting the longitude hours gives UTC.
        double T = H + RA - (0.06571 * t) - 6.622;

        double UT = T - lngHour;

        // Only a negative UT is wrapped into the day here.
        double localTime = UT < 0.0 ? UT + 24 : UT;

        // UTC time of day in ms. Example: 12.75 h gives 45,900,000.
        int milliSecond = (int) Math.floor(localTime * 60 * 60 * 1000);

        // Starts from a cleared calendar and adds the UTC time of day plus the zone's offset on the
        // input's date, daylight saving included. The input's day of year and year are then
        // restored.
        calendar.clear();
        calendar.setTimeZone(tz);
        calendar.add(Calendar.MILLISECOND, milliSecond);
        calendar.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.YEAR, year);
        return calendar.getTime();
    }

    private Date getSunrise(double latitude, double longitude, Date date, TimeZone tz) throws ParseException {
        double zenith = 90.833333; // official
        return getSunrise(latitude, longitude, date, zenith, tz);
    }

    private Date getSunrise(double latitude, double longitude, Date date, double zenith, TimeZone tz) throws ParseException {
        Calendar calendar = Calendar.getInstance();

        calendar.clear();
        calendar.setTime(date);
        calendar.setTimeZone(tz);
        // The calendar is set from the date before its zone is applied, so these fields are read
        // in the given zone.
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        double lngHour = longitude / 15;

        // Same formula as getSunset, with the event taken near 06:00 local. Example: day 80 at 75
        // degrees east gives 80 + 1/24 = 80.0417.
        double t = dayOfYear + ((6 - lngHour) / 24);

        double M = (0.9856 * t) - 3.289;

        double L = M + (1.916 * Math.sin(M * (Math.PI / 180.0))) + (0.020 * Math.sin(2 * M * (Math.PI / 180.0))) + 282.634;

        if (L < 0.0)
            L = L + 360.0;
        if (L > 360.0)
            L = L - 360.0;

        double RA = (180 / Math.PI) * Math.atan(0.91764 * Math.tan((Math.PI / 180.0) * L));

        double Lquadrant = (Math.floor(L / (90))) * 90;
        double RAquadrant = (Math.floor(RA / 90)) * 90;

        RA = RA + (Lquadrant - RAquadrant);
        RA = RA / 15;

        double sinDec = 0.39782 * Math.sin((Math.PI / 180.0) * L);
        double cosDec = Math.cos(Math.asin(sinDec));

        // -0.01454 is cos of the official zenith
        double cosH = (-0.01454 - (sinDec * Math.sin((Math.PI / 180.0) * latitude)))
                / (cosDec * Math.cos((Math.PI / 180.0) * latitude));

        double H;

        // Above 1 the sun stays below the horizon all day at this latitude, so there is no sunrise
        // and null is returned.
        if (cosH > 1) {
            return null;
        }

        // The rising side of the hour angle, in degrees, before conversion to hours.
        H = 360.0 - Math.acos(cosH) * (180.0 / Math.PI);

        H = H / 15;

        double T = H + RA - (0.06571 * t) - 6.622;

        double UT = T - lngHour;

        // Unlike getSunset, UT is wrapped from both sides into 0 to 24.
        if (UT < 0) {
            UT = UT + 24;
        }

        double localTime = UT > 24.0 ? UT - 24 : UT;

        int milliSecond = (int) Math.floor(localTime * 60 * 60 * 1000);

        calendar.clear();
        calendar.setTimeZone(tz);
        calendar.add(Calendar.MILLISECOND, milliSecond);
        // Same rebuild as getSunset. Example: UT 0.75 h gives 2,700,000 ms, and a +5:30 zone adds
        // 19,800,000, so the clock reads 06:15 local on the date restored below.
        calendar.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.YEAR, year);
        return calendar.getTime();
    }

    private void saveLocation() {
        // Writes the same keys that setCurrentMuhurat and night_choghadiya read; commit writes
        // them synchronously.
        SharedPreferences.Editor prefsPrivateEditor = HinduCalendarApp.getPreference().edit();
        prefsPrivateEditor.putString("LATITUTE_VALUE", String.valueOf(lat));
        prefsPrivateEditor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
        prefsPrivateEditor.commit();
    }

    public void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK opens the system location settings; the location is not read again when the user
        // returns.
        builder.setMessage("Couldn't get the location. Make sure location is enabled on the device in Settings->Location").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

}
