/*
 * Shows the 24 horas of a day at the device's position, each one twenty-fourth of the span from
 * that day's sunrise to the next, and highlights the one running now with a live countdown to its
 * end. onCreate sets up the views, asks for the last known location and draws once from the stored
 * coordinates; a later fix is saved to preferences and redraws. setCurrentHora picks the day,
 * moving it back one day before sunrise, and hora computes both sunrises, fetches the list from
 * FetchDataHora and fills the list and header. A static animator ticks once a second through the
 * static mContext, refreshing the clock and countdown and redrawing when the running hora has
 * ended. Picking a date redraws for that date and blanks the clock fields.
 */
package com.selvovio.adslhinducalendar.hora;

import android.annotation.SuppressLint;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityHoraGps extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Id handed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static int REQUEST_ACCESS_FINE_LOCATION = 123;
    public ListView myList;
    /**
     * Coordinates in degrees; zero in either one is taken as no location, and setCurrentHora then
     * loads the stored pair.
     */
    double lat;
    double longi;
    private Button mPickDate;
    private TextView mDateDisplay;
    private TextView mDayDisplay;
    private int mLanguageType;
    private Animation animation;
    /**
     * End of the hora found running by the last hora call; static so the static tick can count
     * down to it.
     */
    private static Date mTimeLeft;
    private Date mEventDate;
    // True when mEventDate was moved back a day, before sunrise.
    private boolean mIsReverse;
    /**
     * Set by a date pick and cleared only when a screen is created; while set, each tick blanks
     * both clock fields instead of counting.
     */
    private static boolean isCloseTimer;
    /**
     * Screen the static tick draws on, set in getViews; onDestroy clears it only if it still
     * points at the screen being destroyed.
     */
    private static Activity mContext;
    // The tick of the screen last created, stopped when that screen is destroyed.
    private static ValueAnimator mTimer;
    private AdView mAdView;
    private View dvdView;
    private DateFormat timeFormatter;
    /**
     * Zone captured when the screen is built, used by hora for both sunrises; setCurrentHora reads
     * the current default instead.
     */
    final TimeZone tz = TimeZone.getDefault();
    private TextView mTvCurrentTime;
    private TextView mTvElipsedTime;
    private FusedLocationProviderClient fusedLocationClient;
    private TextView posi, posi_desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_day_hora);
        // Must run first: it sets mContext, mEventDate and the views that setCurrentHora and the
        // timer read.
        getViews();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Location arrives asynchronously, so setCurrentHora below first runs on the stored
        // coordinates. The success callback saves the new fix and redraws with it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_ACCESS_FINE_LOCATION);
        } else {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null last location shows the settings dialog only when no
                            // coordinate is held. By then setCurrentHora may already have loaded
                            // one from preferences. A fix redraws the list, at the moment it was
                            // drawn for.
                            if (location != null) {
                                lat = location.getLatitude();
                                longi = location.getLongitude();
                                saveLocation();
                                // setCurrentHora takes a day off again if the moment is still
                                // before sunrise, so the day removed on the first pass is put back
                                // first; otherwise the date would go back two days.
                                if (mIsReverse) mEventDate = new Date(mEventDate.getTime() + (1000 * 60 * 60 * 24));
                                setCurrentHora();
                            } else if (lat == 0 || longi == 0)
                                showSetting();
                        }
                    });
        }

        // Draws at once from the stored coordinates; with none stored, both read back as 0.
        setCurrentHora();
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            dvdView = findViewById(R.id.dvd);
            dvdView.setVisibility(View.VISIBLE);
            mAdView = new AdView(this);
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
        // Started after the first draw, so the first tick already has mTimeLeft to count down to
        // when a hora was found.
        startTimer();
    }

    /**
     * The animator serves only as a clock. A 1000 ms run repeated until onDestroy fires
     * onAnimationRepeat about once a second, and each tick refreshes the countdown.
     */
    protected static void startTimer() {
        try {
            ValueAnimator animator = new ValueAnimator();
            mTimer = animator;
            // The animated values are never read; only the start and repeat events matter.
            animator.setObjectValues(0, 1000);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setTimeLeft();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    setTimeLeft();
                }
            });
            animator.start();

        } catch (Exception e) {
        }
    }

    private static void setTimeLeft() {
        ActivityHoraGps viewContext = (ActivityHoraGps) mContext;
        if (isCloseTimer) {
            viewContext.mTvCurrentTime.setText("");
            viewContext.mTvElipsedTime.setText("");
        } else {
            try {
                Calendar nowCalendar = Calendar.getInstance();
                Date nowDate = nowCalendar.getTime();

                // Milliseconds until the hora ends, reduced to the remainder of one day. Java's %
                // keeps the sign, so once the end has passed every part is zero or negative.
                // Example: 5,405,000 ms gives 1 h, 30 min, 5 s, shown as 01:30:05.
                long diff = (mTimeLeft.getTime() - nowDate.getTime()) % (1000 * 60 * 60 * 24);
                long diffHours = diff / (60 * 60 * 1000);
                diff = diff % (60 * 60 * 1000);
                long diffMinutes = diff / (60 * 1000);
                diff = diff % (60 * 1000);
                long diffSeconds = diff / 1000;
                // The clock runs 00 to 23, so noon and the afternoon read unambiguously.
                viewContext.mTvCurrentTime.setText(String.format("%02d:%02d:%02d", nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE), nowCalendar.get(Calendar.SECOND)));
                viewContext.mTvElipsedTime.setText(String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds));
                // diffSeconds turns negative only once the end is at least a full second past,
                // since -999 ms still gives 0. The moment is then reset to now and the list
                // redrawn, which moves mTimeLeft on to the hora now running.
                if (diffSeconds < 0) {
                    viewContext.mEventDate = new Date();
                    viewContext.setCurrentHora();
                }
            } catch (Exception e) {

            }
        }

    }

    private void getViews() {
        // Set before any tick can run, since setTimeLeft casts and reads it.
        mContext = this;
        // A new screen starts with a running countdown, even if a date was picked on an earlier
        // one.
        isCloseTimer = false;
        // The moment shown starts as now; setCurrentHora may move it back a day.
        mEventDate = new Date();
        mTvCurrentTime = (TextView) findViewById(R.id.current_time);
        mTvElipsedTime = (TextView) findViewById(R.id.elipsed_time);
        posi = (TextView) findViewById(R.id.pos);
        mDateDisplay = findViewById(R.id.dateDisplay);
        mDayDisplay = findViewById(R.id.dayDisplay);
        mPickDate = findViewById(R.id.pickDate);
        myList = (ListView) findViewById(android.R.id.list);
        myList.setBackgroundResource(R.drawable.wood);
        posi.setBackgroundResource(R.drawable.border);
        posi_desc = (TextView) findViewById(R.id.pos_desc);

        mPickDate.setOnClickListener(this);
        // 12-hour clock with an English AM/PM marker, used for the sunrise toast.
        timeFormatter = new SimpleDateFormat("hh:mm a", new Locale("en"));
    }

    /**
     * Returns whether Play services are usable. If not, it shows the library's resolution dialog
     * when the user can fix the problem, or a toast when not; onResume ignores the result.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Counted for every click, whichever view it came from.
        SessionManager.incrementInteractionCount();
        switch (v.getId()) {

            case R.id.pickDate:

                // The dialog is built by onCreateDialog on first use of this id and reused after
                // that.
                showDialog(DATE_DIALOG_ID);
                HinduCalendarApp.showAds(this);

                break;

            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker opens on today's date in the default zone.
                Calendar c = Calendar.getInstance();
                return new DatePickerDialog(this, R.style.LightDialogTheme,
                        mDateSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
        }
        // No dialog for any other id.
        return null;
    }

    // updates the date in the TextView
    private void setCurrentHora() {

        try {
            // Nonzero coordinates are saved; otherwise the saved pair is loaded, and a missing
            // value parses from "0" to 0.0.
            if ((lat != 0) && (longi != 0)) {
                // Store the current location
                SharedPreferences.Editor speditor = HinduCalendarApp.getPreference().edit();
                speditor.putString("LATITUTE_VALUE", String.valueOf(lat));
                speditor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
                speditor.commit();

            } else {
                // Fall back to the stored location
                lat = Double.parseDouble(HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", "0"));
                longi = Double.parseDouble(HinduCalendarApp.getPreference().getString("LOMGITUTE_VALUE", "0"));
            }
            // Sunrise on mEventDate's calendar day in the default zone, as a local clock time.
            Date sunrise = getSunrise(lat, longi, mEventDate, TimeZone.getDefault());

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            // Before that day's sunrise the hora day is still the previous one, since horas run
            // from sunrise to sunrise. Example: 04:30 on the 10th with sunrise at 06:10 shows the
            // 9th.
            mIsReverse = mEventDate.before(sunrise);
            if (mIsReverse) {
                mEventDate = new Date(mEventDate.getTime() - (1000 * 60 * 60 * 24));
                Log.e("setCurrentMuhurat", "its night");
            } else {
                Log.e("setCurrentMuhurat", "its day");
            }
            // Shows the day the horas belong to, already moved back when before sunrise.
            mDateDisplay.setText(sdf1.format(mEventDate));
            hora(lat, longi);
        } catch (Exception e) {
            // This includes a null sunrise, on a day the sun does not rise there; the previous
            // display is kept.
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    private void hora(double lat, double longi) {

        // Index of the running hora in the list, -1 until the loop below advances it.
        int pos = -1;
        try {
            // 0 shows the English day name and 1 the Hindi one; any other value leaves mDayDisplay
            // as it was. A value that is not a number throws, and the catch below keeps the old
            // display.
            mLanguageType = Integer.parseInt(HinduCalendarApp.getPreference().getString("PREF_LANGUAGE", "1"));
            // Kept in English whatever the language; this is the name getHoraGPS receives.
            String dayName = new SimpleDateFormat("EEEE", new Locale("en")).format(mEventDate);
            switch (mLanguageType) {

                case 0:

                    mDayDisplay.setText(dayName);

                    break;
                case 1:

                    mDayDisplay.setText(new SimpleDateFormat("EEEE", new Locale("hi")).format(mEventDate));
                    break;
            }


            // Here lat and longi are the parameters, so a fallback fills only these locals, not
            // the fields.
            if ((lat != 0) && (longi != 0)) {
                // Store the current location
                SharedPreferences.Editor speditor = HinduCalendarApp.getPreference().edit();
                speditor.putString("LATITUTE_VALUE", String.valueOf(lat));
                speditor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
                speditor.commit();


            } else {
                // Fall back to the stored location
                lat = Double.parseDouble(HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", "0"));
                longi = Double.parseDouble(HinduCalendarApp.getPreference().getString("LOMGITUTE_VALUE", "0"));
            }
            // Both sunrises use mEventDate, which may have been moved back, so before sunrise they
            // bracket the night then running.
            Date sunrise = getSunrise(lat, longi, mEventDate, tz);
            Date nextsunrise = getSunrise(lat, longi, addDays(mEventDate, 1), tz);
            Toast.makeText(this, "Sunrise:" + timeFormatter.format(sunrise) + "\nNext Day Sunrise:" + timeFormatter.format(nextsunrise),
                    Toast.LENGTH_LONG).show();
            FetchDataHora fd = new FetchDataHora();
            // Each hora is one twenty-fourth of the span from sunrise to next sunrise. Example:
            // sunrise 06:00 and next 06:02 give 86,520,000 / 24 = 3,605,000 ms, 60 min 5 s each. A
            // null sunrise throws by this line at the latest, and the catch leaves the old list
            // and header in place.
            long horaduration = (nextsunrise.getTime() - sunrise.getTime()) / 24;
            ArrayList<Muhurat> horas = fd.getHoraGPS(dayName, mLanguageType, sunrise, horaduration);


            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setDuration(500);
            posi.startAnimation(animation);
            Iterator<Muhurat> itt = horas.iterator();
            // The loop stops at the first hora still running at the real moment (mEventDate, plus
            // the day taken off before sunrise), and pos is its index for highlighting. If no hora
            // is running, pos ends on the last index and mTimeLeft keeps its old value. An empty
            // list leaves pos at -1.
            Date moment = mIsReverse ? new Date(mEventDate.getTime() + (1000 * 60 * 60 * 24)) : mEventDate;
            while (itt.hasNext()) {
                Muhurat muhurat = itt.next();
                pos++;
                if (moment.before(muhurat.getEnd())) {
                    String horaName = muhurat.getMuhurat();
                    String horaDesc = muhurat.getDesc();
                    // Times in 12-hour form in the default locale, unlike the English-locale
                    // timeFormatter.
                    SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
                    String startTime = df.format(muhurat.getStart());
                    String endTime = df.format(muhurat.getEnd());
                    posi.setText(horaName + " : " + startTime + "-" + endTime);
                    posi_desc.setText(horaDesc);
                    // The target each tick counts down to.
                    mTimeLeft = muhurat.getEnd();

                    break;
                }

            }
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setDuration(500);
            posi.startAnimation(animation);
            posi_desc.startAnimation(animation);
            // The adapter receives pos, the running hora's index from the loop.
            MuhuratAdapter1 adapter = new MuhuratAdapter1(this, horas, pos, true);
            myList.setAdapter(adapter);


        } catch (Exception e) {

            Log.d("reason", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * the date set listener that will be called when a date is choosen from datepicker
     **/
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Stops the countdown on this screen; only a new screen clears the flag.
                    isCloseTimer = true;
                    // Year, month and day come from the picker, while the hour, minute and second
                    // stay at the current time. Whether the picked day shows its own horas or the
                    // previous day's therefore depends on the time of the pick compared with that
                    // day's sunrise.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mEventDate = c.getTime();
                    setCurrentHora();

                }
            };

    /**
     * Calendar.add carries over month and year ends, so 31 December plus one day is 1 January; the
     * day is counted in the default zone.
     */
    private static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Uses a zenith of 90.833333 degrees, the sun's centre 50 arc minutes below the horizon.
     */
    private Date getSunrise(double latitude, double longitude, Date date, TimeZone timeZone) throws ParseException {

        return getSunrise(latitude, longitude, date, 90.833333, timeZone);

    }

    /**
     * Returns the sunrise instant on date's calendar day in timeZone, or null when the sun stays
     * below the horizon all that day. Angles are in degrees and converted to radians at each trig
     * call.
     */
    private Date getSunrise(double latitude, double longitude,
                            Date date, double zenith, TimeZone timeZone) throws ParseException {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        // clear, then setTime, then setTimeZone, so DAY_OF_YEAR and YEAR below are read in
        // timeZone rather than the default zone.
        calendar.setTimeZone(timeZone);

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        // Longitude in hours at 15 degrees per hour; 75 degrees east gives 5. The t below
        // estimates rising near 06:00 local, in days: day 100 at 75 E gives 100 + 1/24.
        double lngHour = longitude / 15;

        // Rising time calculation
        double t = day + ((6 - lngHour) / 24);

        // Sun's mean anomaly
        double M = (0.9856 * t) - 3.289;

        // Sun's true longitude
        double L = M + (1.916 * Math.sin(M * Math.PI / 180)) +
                (0.020 * Math.sin((2 * M) * Math.PI / 180)) + 282.634;

        // Brings the longitude back into 0 to 360 after 282.634 is added.
        if (L < 0)
            L += 360;
        if (L > 360)
            L -= 360;

        // Sun's right ascension
        double RA = 180 / Math.PI * Math.atan(0.91764 * Math.tan(L * Math.PI / 180));

        // atan returns only -90 to 90 degrees, so RA is moved into the same 90-degree quadrant as
        // L. Example: L = 200 gives RA near 18.5 in quadrant 0, so 180 is added, making about
        // 198.5.
        double Lquadrant = (Math.floor(L / 90)) * 90;
        double RAquadrant = (Math.floor(RA / 90)) * 90;
        RA += (Lquadrant - RAquadrant);

        // Degrees to hours.
        RA = RA / 15;

        // Sun's declination
        double sinDec = 0.39782 * Math.sin(L * Math.PI / 180);
        // 0.39782 is the sine of the Earth's axial tilt, about 23.44 degrees.
        double cosDec = Math.cos(Math.asin(sinDec));

        // Sun's local hour angle
        double cosH = (-0.01454 - (sinDec * Math.sin(latitude * Math.PI / 180)))
                / (cosDec * Math.cos(latitude * Math.PI / 180));

        // cosH uses -0.01454, the cosine of 90.833 degrees; a value above 1 means the sun stays
        // below that zenith all day.
        if (cosH > 1) {
            return null; // The sun never rises on this location (on the specified date)
        }

        // acos gives the setting-side angle, and 360 minus it gives the rising side. Dividing by
        // 15 turns degrees into hours, and T below is the local mean time of rising, built from
        // the hour angle, right ascension and t.
        double H = 360 - (180 / Math.PI * Math.acos(cosH));
        H = H / 15;

        // Local mean time of rising/setting
        double T = H + RA - (0.06571 * t) - 6.622;

        // Adjust to UTC
        double UT = T - lngHour;

        // Wraps UT into one day. Example: T of 1.0 h at 75 E gives -4.0, then 20.0, the previous
        // UTC evening.
        if (UT < 0) {
            UT += 24;
        }
        if (UT > 24) {
            UT -= 24;
        }
        // At most 86,400,000 ms, which fits an int.
        int UTseconds = (int) (Math.floor(UT * 60 * 60 * 1000));

        // The calendar is reset to the epoch in timeZone, and the UT time plus the zone's offset on
        // the requested date, daylight saving included, are added. Restoring day and year then
        // leaves that local clock time on the requested date. For example, UT 0.75 h =
        // 2,700,000 ms plus +5:30 = 19,800,000 ms gives 06:15.
        calendar.clear();
        calendar.setTimeZone(timeZone);

        calendar.add(Calendar.MILLISECOND, UTseconds);

        calendar.add(Calendar.MILLISECOND, timeZone.getOffset(date.getTime()));


        calendar.set(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.YEAR, year);

        return calendar.getTime();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; it redraws from the current fields and mEventDate,
        // without the sunrise check in setCurrentHora.
        hora(lat, longi);
        checkPlayServices();
    }

    /** The permission asked in onCreate: once granted, the screen starts again and reads the location. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to the fine-location request; granting
        // it restarts the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /**
     * Uses the same two keys that setCurrentHora and hora write and read back.
     */
    private void saveLocation() {
        // Store the current location
        SharedPreferences.Editor speditor = HinduCalendarApp.getPreference().edit();
        speditor.putString("LATITUTE_VALUE", String.valueOf(lat));
        speditor.putString("LOMGITUTE_VALUE", String.valueOf(longi));
        speditor.commit();
    }

    /**
     * Offers the device's location settings: OK opens them and Cancel just closes. On return,
     * onResume redraws from the fields, and the location is not requested again.
     */
    public void showSetting() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        String message = "Couldn't get the location. Make sure location is enabled on the device in Settings->Location";
        alertDialogBuilder.setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog1 = alertDialogBuilder.create();
        alertDialog1.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        if (mContext == this) {
            mContext = null;
        }
    }
}
