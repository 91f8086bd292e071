/*
 * Robolectric tests of the choghadiya screens: the fixed chart for a picked date, the marker on
 * the slot running now, the location chart built from sunrise and sunset, and the next-alarm
 * lookup in FetchDataChoghdiya. Expected names come from a local model in which slot() walks the
 * DAY or NIGHT cycle from each weekday's first slot, and running() picks the slot for a clock
 * time. Every test first sets English as the language. The default time zone is reset to UTC after
 * each test, because some tests change it and times are read in the default zone.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.choghadiya.ActivityChart;
import com.selvovio.adslhinducalendar.choghadiya.ActivityGPS;
import com.selvovio.adslhinducalendar.choghadiya.FetchDataChoghdiya;
import com.selvovio.adslhinducalendar.dao.Muhurat;
import com.selvovio.adslhinducalendar.dao.ReminderDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChoghadiyaTest {
    /**
     * The cyclic order of day slots: each name is followed by the next one, and Rog wraps back to
     * Udveg.
     */
    static final List<String> DAY = Arrays.asList("Udveg", "Char", "Labh", "Amrit", "Kaal", "Shubh", "Rog");
    /**
     * The first day slot for each weekday, indexed Sunday = 0 as in Calendar.DAY_OF_WEEK - 1.
     */
    static final String[] DAY_FIRST = {"Udveg", "Amrit", "Rog", "Labh", "Shubh", "Char", "Kaal"};
    static final List<String> NIGHT = Arrays.asList("Shubh", "Amrit", "Char", "Rog", "Kaal", "Labh", "Udveg");
    /**
     * The first night slot for each weekday, with the same Sunday = 0 indexing.
     */
    static final String[] NIGHT_FIRST = {"Shubh", "Char", "Kaal", "Udveg", "Amrit", "Rog", "Labh"};
    static final long MINUTE = 60000L;

    @Before
    public void english() {
        HinduCalendarApp.getPreference().edit().putString("PREF_LANGUAGE", "0").commit();
    }

    @After
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Finds the weekday's first name in the cycle and steps n places modulo 7. For example,
     * slot(false, 4, 1) finds Shubh at index 5 of DAY and returns Rog at index 6, and n = 7 gives
     * the first name again.
     */
    static String slot(boolean night, int weekday, int n) {
        List<String> order = night ? NIGHT : DAY;
        return order.get((order.indexOf((night ? NIGHT_FIRST : DAY_FIRST)[weekday]) + n) % 7);
    }

    static Muhurat row(ListView list, int n) {
        return (Muhurat) list.getAdapter().getItem(n);
    }

    @Test
    public void chartListsTheDayAndTheNightOfAPickedDate() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 5);
        ActivityChart chart = Screens.started(activity, ActivityChart.class);
        chart.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.NOVEMBER, 4);
        // before 06:00 the picked date's night is the one begun the evening before
        int day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 6 ? 3 : 4;

        chart.findViewById(R.id.button1).performClick();
        ListView list = chart.findViewById(android.R.id.list);
        // Eight rows of 90 minutes each, since twelve hours divided by eight is 90 minutes.
        assertEquals(8, list.getAdapter().getCount());
        for (int n = 0; n < 8; n++) {
            assertEquals(slot(false, day, n), row(list, n).getMuhurat());
        }
        // Because the cycle has seven names, the eighth slot repeats the first.
        assertEquals(slot(false, day, 0), slot(false, day, 7));
        // The fixed chart starts the day at 06:00, so the second slot begins 90 minutes later, at
        // 07:30.
        assertEquals(Arrays.asList(6, 0), time(row(list, 0)));
        assertEquals(Arrays.asList(7, 30), time(row(list, 1)));

        chart.findViewById(R.id.button2).performClick();
        list = chart.findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        for (int n = 0; n < 8; n++) {
            assertEquals(slot(true, day, n), row(list, n).getMuhurat());
        }
        assertEquals(Arrays.asList(18, 0), time(row(list, 0)));
        // Night starts at 18:00, and its eighth slot starts 7 × 90 = 630 minutes later, at 04:30.
        assertEquals(Arrays.asList(4, 30), time(row(list, 7)));
    }

    private static List<Integer> time(Muhurat m) {
        Calendar c = Calendar.getInstance();
        c.setTime(m.getStart());
        return Arrays.asList(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** The choghadiya running at that moment, from the orders. */
    static String running(Calendar now) {
        // Counts minutes since midnight, where 360 is 06:00 and 1080 is 18:00. At 14:00 this gives
        // 840, which is day slot (840 - 360) / 90 = 5.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int weekday = now.get(Calendar.DAY_OF_WEEK) - 1;
        if (minutes >= 360 && minutes < 1080) {
            return slot(false, weekday, (minutes - 360) / 90);
        } else if (minutes >= 1080) {
            return slot(true, weekday, (minutes - 1080) / 90);
        }
        // Before 06:00 the six hours since 18:00 are added. At 02:30, (150 + 360) / 90 = 5 gives
        // yesterday's sixth night slot, and (weekday + 6) % 7 turns Sunday 0 into Saturday 6.
        return slot(true, (weekday + 6) % 7, (minutes + 360) / 90); // the night begun yesterday evening
    }

    @Test
    public void chartMarksTheChoghadiyaRunningNow() {
        // The running slot is taken before and after the screen starts, so crossing a slot
        // boundary in between still passes.
        String before = running(Calendar.getInstance());
        MainActivity activity = Screens.main();
        // a Wi-Fi-only device: no mobile network at all
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile NetworkInfo, a lookup of that network type finds nothing, and the chart
        // must still start.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Screens.menu(activity, 5);
        ActivityChart chart = Screens.started(activity, ActivityChart.class);
        String after = running(Calendar.getInstance());
        String pos = ((TextView) chart.findViewById(R.id.pos)).getText().toString();
        // The marker text begins with the slot name followed by " : ", and the text itself serves
        // as the failure message.
        assertTrue(pos, pos.startsWith(before + " : ") || pos.startsWith(after + " : "));
    }

    @Test
    public void dayButtonBeforeSixKeepsTheRunningNightChoghadiya() {
        // 02:30: the night begun yesterday runs; yesterday's day list has none running
        HoraTest.localClockAt(150 * MINUTE);
        MainActivity activity = Screens.main();
        Screens.menu(activity, 5);
        ActivityChart chart = Screens.started(activity, ActivityChart.class);
        String night = running(Calendar.getInstance());
        // Pressing the day button must not move the marker off the night slot that is still
        // running.
        chart.findViewById(R.id.button1).performClick();
        String pos = ((TextView) chart.findViewById(R.id.pos)).getText().toString();
        assertTrue(pos, pos.startsWith(night + " : "));
    }

    /** The time of day, UTC, of the first day choghadiya of the location chart: its sunrise. */
    static long sunrise(ActivityGPS gps) {
        // Selects the day list so that the first row is the first day slot.
        gps.findViewById(R.id.button1).performClick();
        return HoraTest.firstStart(gps);
    }

    @Test
    public void locationChartFollowsDaylightSavingAndKeepsItsListWhereTheSunDoesNotRise() {
        // New York, 1 July 2021: sunrise about 05:27 EDT, 09:27 UTC
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "40.7128")
                .putString("LOMGITUTE_VALUE", "-74.0060").commit();
        MainActivity activity = Screens.main();
        Screens.menu(activity, 6);
        ActivityGPS gps = Screens.started(activity, ActivityGPS.class);
        gps.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.JULY, 1);
        // 567 minutes after midnight UTC is 09:27, checked within 10 minutes either way.
        assertEquals(567 * MINUTE, sunrise(gps), 10 * MINUTE);

        // near the pole at midwinter the sun does not rise: the screen stays as it was
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "89.0").commit();
        // The screen is opened again after the latitude has changed.
        Screens.menu(activity, 6);
        HoraTest.assertPoleAtMidwinterKeepsTheList(Screens.started(activity, ActivityGPS.class));
    }

    @Test
    @Config(shadows = Screens.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
    public void locationFoundAfterTheScreenIsDrawnRedrawsIt() {
        MainActivity activity = Screens.main();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.at(28.6139, 77.2090);
        Screens.menu(activity, 6);
        ActivityGPS gps = Screens.started(activity, ActivityGPS.class);
        // Checks that the fix reached the stored latitude the chart is drawn from.
        assertEquals("28.6139", HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", ""));
        // drawn for the fix that came after the screen was: as a screen drawn from the stored one is
        ActivityGPS stored = Robolectric.buildActivity(ActivityGPS.class).setup().get();
        // Equal first start times show that the screen opened before the fix was redrawn for it.
        assertEquals(row(stored.findViewById(android.R.id.list), 0).getStart(), row(gps.findViewById(android.R.id.list), 0).getStart());
    }

    @Test
    public void locationChartSplitsDayAndNightIntoEight() {
        // Setting the location in preferences makes the expected times independent of any device
        // fix.
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "28.6139")
                .putString("LOMGITUTE_VALUE", "77.2090").commit();
        MainActivity activity = Screens.main();
        Screens.menu(activity, 6);
        ActivityGPS gps = Screens.started(activity, ActivityGPS.class);
        gps.findViewById(R.id.pickDate).performClick();
        Screens.pickDate(2021, Calendar.NOVEMBER, 4);

        gps.findViewById(R.id.button1).performClick();
        ListView list = gps.findViewById(android.R.id.list);
        Muhurat first = row(list, 0);
        Calendar rise = Calendar.getInstance();
        rise.setTime(first.getStart());
        // Calendar counts Sunday as 1, so 1 is subtracted to match the 0-based first-slot tables.
        int weekday = rise.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(slot(false, weekday, 0), first.getMuhurat());
        // New Delhi, 4 November: sunrise about 06:36 IST (01:06 UTC), sunset about 17:33 IST
        assertEquals(1, rise.get(Calendar.HOUR_OF_DAY));
        // The day length runs from the first slot's start to the eighth slot's end. Sunrise at
        // 06:36 and sunset at 17:33 give 657 minutes, checked within 5 minutes.
        long day = row(list, 7).getEnd().getTime() - first.getStart().getTime();
        assertTrue(String.valueOf(day), Math.abs(day - (10 * 60 + 57) * MINUTE) < 5 * MINUTE);
        // The day is split into eight equal slots, so one eighth of the span, by integer division,
        // must equal the first slot's length.
        assertEquals(day / 8, first.getEnd().getTime() - first.getStart().getTime());

        gps.findViewById(R.id.button2).performClick();
        list = gps.findViewById(android.R.id.list);
        assertEquals(slot(true, weekday, 0), row(list, 0).getMuhurat());
        // Night begins where the day ends, within two minutes.
        assertEquals(row(list, 0).getStart().getTime(), first.getStart().getTime() + day, 2 * MINUTE);
        long night = row(list, 7).getEnd().getTime() - row(list, 0).getStart().getTime();
        // Night fills the rest of the 24 hours; a 657-minute day leaves 1440 - 657 = 783 minutes.
        assertEquals(24 * 60 * MINUTE - day, night, 3 * MINUTE);
    }

    @Test
    public void nextChoghadiyaAlarmIsTheFirstNamedSlotNotYetOver() {
        Screens.main();
        Calendar today = Calendar.getInstance();
        Calendar expected = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, and the lenient Calendar rolls day + 1 into
        // the next month at a month's end.
        expected.clear();
        expected.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) + 1, 4, 30);
        // Thursday 20:00: the night began with Amrit at 18:00; its 8th slot, Amrit again, is at 04:30
        ReminderDao amrit = new FetchDataChoghdiya().getChoghadiyaAlarm("night_choghadiya", "'Amrit'", 4, 5,
                20 * 60 * MINUTE, false);
        // The alarm is the start time of the matching slot, in epoch milliseconds.
        assertEquals(expected.getTimeInMillis(), amrit.getAlarmDate());
        assertEquals("Amrit", amrit.getSubject());
        // Thursday 12:45: Labh, the 5th slot of the day from Shubh (12:00 to 13:30), has not ended
        expected.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        expected.set(Calendar.HOUR_OF_DAY, 12);
        expected.set(Calendar.MINUTE, 0);
        ReminderDao labh = new FetchDataChoghdiya().getChoghadiyaAlarm("day_choghadiya", "'Labh', 'Char'", 4, 5,
                (12 * 60 + 45) * MINUTE, false);
        assertEquals(expected.getTimeInMillis(), labh.getAlarmDate());
        // When no name matches, the reminder is still returned, with an alarm date of 0.
        assertEquals(0, new FetchDataChoghdiya().getChoghadiyaAlarm("day_choghadiya", "'None'", 4, 5, 0, false)
                .getAlarmDate());
    }
}
