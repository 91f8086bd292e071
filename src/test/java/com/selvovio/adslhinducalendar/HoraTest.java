/*
 * Checks the hora screens against hours computed here. hora(weekday, n) gives the expected planet
 * of the nth hour from the weekday's lord and the fixed cycle in ORDER, and at() builds the
 * expected start instants. Tests move the default time zone with localClockAt so the local clock
 * reads a chosen hour, and they store latitude and longitude in preferences before opening the
 * location chart. The @After hook puts the zone back to UTC, so each test starts from UTC. The
 * plain chart begins its day at 06:00 local and the location chart at sunrise, so before that hour
 * both show the day before.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.Muhurat;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.hora.ActivityHoraChart;
import com.selvovio.adslhinducalendar.hora.ActivityHoraGps;
import com.selvovio.adslhinducalendar.hora.FetchDataHora;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HoraTest {
    /**
     * Each hora's planet is the next one in this list, wrapping from Mars back to Sun.
     */
    static final List<String> ORDER = Arrays.asList("Sun", "Venus", "Mercury", "Moon", "Saturn", "Jupiter", "Mars");
    // the first hora of each weekday, Sunday first, is the day's lord
    static final String[] LORD = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn"};
    /**
     * One hour in milliseconds. All times of day here are milliseconds since local midnight.
     */
    static final long HOUR = 3600000L;

    @Before
    public void english() {
        // Stores PREF_LANGUAGE as "0" before every test. The English planet names and help texts
        // asserted below are read under this setting.
        HinduCalendarApp.getPreference().edit().putString("PREF_LANGUAGE", "0").commit();
    }

    @After
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Moves the default zone so that the local clock now reads timeOfDay; returns the offset. */
    static long localClockAt(long timeOfDay) {
        // floorMod keeps the shift between 0 and 24h whatever the sign of the difference. Since
        // currentTimeMillis counts from a UTC midnight, now plus this offset reads timeOfDay on
        // the local clock. Example: at 20:00 UTC, a target of 03:30 gives floorMod(3.5h - 20h,
        // 24h) = 7.5h.
        long offset = Math.floorMod(timeOfDay - System.currentTimeMillis(), 24 * HOUR);
        // Shifts above 12h move to the negative side, keeping the zone offset within -12h..12h. A
        // shift of 13h becomes -11h, which reads the same clock time a day earlier.
        offset -= offset > 12 * HOUR ? 24 * HOUR : 0;
        // At most 12h, that is 43,200,000 ms, so the value fits the int SimpleTimeZone takes. This
        // zone has no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "local"));
        return offset;
    }

    static int yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // DAY_OF_WEEK is 1 for Sunday, so minus one gives the 0-based index used by LORD and
        // hora().
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The running hora's countdown: positive and within an hora. */
    static void assertCountdown(Activity screen) {
        String left = ((TextView) screen.findViewById(R.id.elipsed_time)).getText().toString();
        assertTrue(left, left.matches("00:[0-5]\\d:[0-5]\\d"));
    }

    static String hora(int weekday, int n) {
        // Example: hora(1, 1) starts at Moon, index 3 in ORDER, and steps one to Saturn. hora(0,
        // 7) returns to Sun, so each planet recurs every seven hours.
        return ORDER.get((ORDER.indexOf(LORD[weekday]) + n) % 7);
    }

    static Calendar at(int year, int month, int day, long timeOfDay) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        // The time of day is added as milliseconds rather than set as fields, so 24h or more rolls
        // into the next day: at(2021, NOVEMBER, 3, 29 * HOUR) is 05:00 on the 4th.
        c.setTimeInMillis(c.getTimeInMillis() + timeOfDay);
        return c;
    }

    static MainActivity dashboard() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 4);
        return activity;
    }

    @Test
    public void chartListsTheHorasOfAPickedDayWithTheRunningOne() {
        MainActivity activity = dashboard();
        activity.findViewById(R.id.imageButton1).performClick();
        ActivityHoraChart chart = Screens.started(activity, ActivityHoraChart.class);
        chart.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.NOVEMBER, 4);

        // the time of day stays now's; before 06:00 it belongs to the day before
        Calendar now = Calendar.getInstance();
        // Seconds are dropped; only the hour decides the running hora.
        long time = now.get(Calendar.HOUR_OF_DAY) * HOUR + now.get(Calendar.MINUTE) * 60000L;
        int day = time < 6 * HOUR ? 3 : 4; // Wednesday 3rd or Thursday 4th
        ListView list = chart.findViewById(android.R.id.list);
        assertEquals(24, list.getAdapter().getCount());
        for (int n = 0; n < 24; n++) {
            Muhurat m = (Muhurat) list.getAdapter().getItem(n);
            assertEquals(hora(day, n), m.getMuhurat());
            // Row n starts n hours after 06:00 of the chart's day, compared in whole seconds. The
            // day of the month doubles as the weekday index because 3 and 4 November 2021 fell on
            // Wednesday (3) and Thursday (4).
            assertEquals(at(2021, Calendar.NOVEMBER, day, (6 + n) * HOUR).getTimeInMillis() / 1000, m.getStart().getTime() / 1000);
        }
        // Hours since 06:00: adding 18h and wrapping at 24h maps 06:00 to 0 and 05:59 to 23.
        // Example: 10:15 gives 28.25h mod 24 = 4.25h, row 4; 03:30 gives row 21.
        int running = (int) ((time + 18 * HOUR) % (24 * HOUR) / HOUR);
        String pos = ((TextView) chart.findViewById(R.id.pos)).getText().toString();
        assertTrue(pos, pos.startsWith(hora(day, running) + " : "));
    }

    @Test
    public void chartBefore6MarksTheRunningHoraOfTheDayBefore() {
        // Local clock at 03:30 and no date picked, so the chart opens on the day the clock falls
        // in.
        localClockAt(3 * HOUR + 30 * 60000L);
        MainActivity activity = dashboard();
        activity.findViewById(R.id.imageButton1).performClick();
        ActivityHoraChart chart = Screens.started(activity, ActivityHoraChart.class);

        // 03:30 is in the 22nd hora of the day begun at 06:00 yesterday
        ListView list = chart.findViewById(android.R.id.list);
        assertEquals(hora(yesterday(), 0), ((Muhurat) list.getAdapter().getItem(0)).getMuhurat());
        String pos = ((TextView) chart.findViewById(R.id.pos)).getText().toString();
        // The label is the planet, then its hour span. The replace accepts either case of the am
        // marker.
        assertEquals(hora(yesterday(), 21) + " : 03:00 am-04:00 am", pos.replace("AM", "am"));
        assertCountdown(chart);
    }

    @Test
    public void locationChartBeforeSunriseMarksTheHoraHoldingNow() {
        // local solar time as the clock: sunrise near 06:00 at the equator
        long offset = localClockAt(3 * HOUR + 30 * 60000L);
        // The longitude in degrees is offset / 240000, since the sun moves one degree in four
        // minutes (240,000 ms). This lines up mean solar time with the shifted clock: a 7.5h
        // offset gives 112.5°. Latitude 1.0 keeps sunrise within minutes of 06:00 local.
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "1.0")
                .putString("LOMGITUTE_VALUE", String.valueOf(offset / 240000.0)).commit();
        MainActivity activity = dashboard();
        activity.findViewById(R.id.imageButton2).performClick();
        ActivityHoraGps gps = Screens.started(activity, ActivityHoraGps.class);

        ListView list = gps.findViewById(android.R.id.list);
        Date now = new Date();
        int running = 0;
        // Walks the rows to the first whose end is after now: the hora holding now.
        while (!now.before(((Muhurat) list.getAdapter().getItem(running)).getEnd())) {
            running++;
        }
        // With sunrise near 06:00, 03:30 falls in row 21, the 03:00 hour of the day begun
        // yesterday.
        assertEquals(21, running);
        String pos = ((TextView) gps.findViewById(R.id.pos)).getText().toString();
        // Before sunrise the day still counts from yesterday's sunrise, so yesterday's lord opens
        // the cycle.
        assertTrue(pos, pos.startsWith(hora(yesterday(), running) + " : "));
        assertCountdown(gps);
    }

    @Test
    public void locationChartSplitsSunriseToSunriseIntoTwentyFour() {
        // Coordinates of New Delhi. The date picked after opening sets the chart's day.
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "28.6139")
                .putString("LOMGITUTE_VALUE", "77.2090").commit();
        MainActivity activity = dashboard();
        activity.findViewById(R.id.imageButton2).performClick();
        ActivityHoraGps gps = Screens.started(activity, ActivityHoraGps.class);
        gps.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.NOVEMBER, 4);

        ListView list = gps.findViewById(android.R.id.list);
        assertEquals(24, list.getAdapter().getCount());
        Muhurat first = (Muhurat) list.getAdapter().getItem(0);
        Muhurat last = (Muhurat) list.getAdapter().getItem(23);
        Calendar rise = Calendar.getInstance();
        rise.setTime(first.getStart());
        // The day is read from the first row's start in the default zone, so a chart for the 3rd
        // or the 4th is accepted.
        int day = rise.get(Calendar.DAY_OF_MONTH);
        assertEquals(hora(day, 0), first.getMuhurat()); // 3rd Wednesday, 4th Thursday
        // New Delhi, early November: sunrise about 06:35 IST, 01:05 UTC
        long sinceMidnight = first.getStart().getTime() - at(2021, Calendar.NOVEMBER, day, 0).getTimeInMillis();
        // Sunrise must lie within five minutes of 65 minutes past that day's midnight.
        assertTrue(String.valueOf(first.getStart()), Math.abs(sinceMidnight - (65 * 60000L)) < 5 * 60000L);
        long span = last.getEnd().getTime() - first.getStart().getTime();
        // Sunrise to sunrise is close to, but not exactly, 24 hours, so three minutes of slack are
        // allowed.
        assertTrue(Math.abs(span - 24 * HOUR) < 3 * 60000L);
    }

    /** The time of day, UTC, of the first row of a location chart: its sunrise. */
    static long firstStart(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        // Epoch milliseconds modulo a day give the UTC time of day, whatever the default zone.
        return Math.floorMod(((Muhurat) list.getAdapter().getItem(0)).getStart().getTime(), 24 * HOUR);
    }

    /** Picking midwinter on a location chart near the pole, where the sun does not rise, keeps the list. */
    static void assertPoleAtMidwinterKeepsTheList(Activity screen) {
        // Row count before the pick. An equal count afterwards means the list was left as it was.
        int rows = ((ListView) screen.findViewById(android.R.id.list)).getCount();
        screen.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.DECEMBER, 21);
        assertEquals(rows, ((ListView) screen.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void locationChartFollowsDaylightSavingAndKeepsItsListWhereTheSunDoesNotRise() {
        // New York, 1 July 2021: sunrise about 05:27 EDT, 09:27 UTC
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "40.7128")
                .putString("LOMGITUTE_VALUE", "-74.0060").commit();
        MainActivity activity = dashboard();
        activity.findViewById(R.id.imageButton2).performClick();
        ActivityHoraGps gps = Screens.started(activity, ActivityHoraGps.class);
        gps.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.JULY, 1);
        // Expected in UTC with ten minutes either way, so a start moved by the one-hour daylight
        // saving offset falls outside.
        assertEquals(9 * HOUR + 27 * 60000L, firstStart(gps), 10 * 60000L);

        // near the pole at midwinter the sun does not rise: the screen stays as it was
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "89.0").commit();
        // A fresh screen is opened after latitude 89 is stored; the earlier one is not reused.
        activity.findViewById(R.id.imageButton2).performClick();
        assertPoleAtMidwinterKeepsTheList(Screens.started(activity, ActivityHoraGps.class));
    }

    @Test
    @Config(shadows = Screens.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
    public void locationGrantedWhenAskedIsReadAndDrawn() {
        // The Config above installs the FusedLocation shadow and lets Robolectric instrument the
        // Play services location package, so the shadow replaces its classes. The coordinates
        // given to Screens.at are the ones the stored latitude is checked against below.
        Screens.at(28.6139, 77.2090);
        MainActivity activity = dashboard();
        activity.findViewById(R.id.imageButton2).performClick();
        ActivityController<ActivityHoraGps> screen = Screens.launched(activity, ActivityHoraGps.class);
        // The permission is granted in the shadow application first. Then the result callback is
        // called directly with a granted result, as the system would after the request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.layout();
        // The location reading reached the preferences as the same decimal string.
        assertEquals("28.6139", HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", ""));
        // drawn for the fix that came after the screen was: as a screen drawn from the stored one is
        ActivityHoraGps stored = Robolectric.buildActivity(ActivityHoraGps.class).setup().get();
        assertEquals(firstStart(stored), firstStart(screen.get()));
    }

    @Test
    public void infoShowsTheSevenHorasFromTheHelpTable() {
        MainActivity activity = dashboard();
        activity.findViewById(R.id.info).performClick();
        // The latest dialog is the one the info button opened.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("1 Sun: Good for government work and leadership",
                ((TextView) info.findViewById(R.id.text_8)).getText().toString());
        assertEquals("7 Mars: For bold work; avoid quarrels", ((TextView) info.findViewById(R.id.text_14)).getText().toString());
        // text_8 and text_14 are checked as the first and seventh planets, and text_6 as the
        // lead-in text.
        assertTrue(((TextView) info.findViewById(R.id.text_6)).getText().toString().startsWith(" A hora is one of the 24"));
    }

    @Test
    public void nextHoraAlarmIsTheFirstNamedHoraNotYetOver() {
        // The main screen is created only for its effect on the app before FetchDataHora is used
        // on its own.
        Screens.main();
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        FetchDataHora data = new FetchDataHora();
        // Sunday 07:30: Sun's horas are at 06:00, 13:00, 20:00 and 03:00; the first not over is 13:00
        ReminderDao sun = data.getHoraAlarm("'Sun'", 0, 1, 7 * HOUR + 30 * 60000L, false);
        assertEquals(at(y, m, d, 13 * HOUR).getTimeInMillis(), sun.getAlarmDate());
        assertEquals("Sun", sun.getSubject());
        // Saturday 23:30 (Saturn first): Moon's next hora is after midnight, 02:00
        ReminderDao moon = data.getHoraAlarm("'Moon'", 6, 0, 23 * HOUR + 30 * 60000L, false);
        // d + 1 relies on Calendar's lenient set to roll past the end of a month.
        assertEquals(at(y, m, d + 1, 2 * HOUR).getTimeInMillis(), moon.getAlarmDate());
        // Monday 22:00: Monday's horas run to 06:00, its last Saturn hora is at 04:00
        ReminderDao saturn = data.getHoraAlarm("'Saturn'", 1, 2, 22 * HOUR, false);
        assertEquals(at(y, m, d + 1, 4 * HOUR).getTimeInMillis(), saturn.getAlarmDate());
        // A name that is no planet gives a reminder whose alarm date is 0.
        assertEquals(0, data.getHoraAlarm("'Pluto'", 1, 2, 22 * HOUR, false).getAlarmDate());
    }
}
