/*
 * Exercises the month grid and its day details. It picks months in the date dialog, taps day cells
 * found by their position in the grid, and reads the tithi line, the festival list and the details
 * dialog, including sunrise and sunset at stored coordinates. Other tests step the month buttons
 * against the ends of the range and build a CalendarData directly to check the padded cells. The
 * app's shared CalendarData holds the month shown, which cell() reads for the leading offset. The
 * @After hook undoes any time zone change.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.db.CalendarCellData;
import com.selvovio.adslhinducalendar.db.CalendarData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    /**
     * Grid children start with getDayOfWeek() padding cells, so day d is child getDayOfWeek() + d
     * - 1. November 2021 began on a Monday, so day 4 is child 1 + 4 - 1 = 4. The offset comes from
     * the shared CalendarData, so it follows the month last picked.
     */
    private static View cell(MainActivity activity, int day) {
        GridView grid = activity.findViewById(R.id.calendar);
        CalendarData data = HinduCalendarApp.getInstance().getCalendarData();
        return grid.getChildAt(data.getDayOfWeek() + day - 1).findViewById(R.id.calendar_day_gridcell);
    }

    @Test
    public void pickedMonthShowsTheTithiOfATappedDayAndItsFestivals() {
        MainActivity activity = Screens.main();
        activity.findViewById(R.id.currentMonth).performClick();
        Screens.pickDate(2021, Calendar.NOVEMBER, 1);

        cell(activity, 4).performClick();
        // 4 Nov 2021 at sunrise: Krishna Chaturdashi of Ashwin (Amavasya begins and ends before the next sunrise)
        String line = ((TextView) activity.findViewById(R.id.hindutithi)).getText().toString();
        // The line ends with tithi, paksha and month names from the resource arrays, checked at
        // index 28 for the tithi.
        assertTrue(line, line.endsWith(Screens.array(R.array.tithi_list)[28] + ", "
                + Screens.array(R.array.paksha_list)[1] + ", " + Screens.array(R.array.month_list)[6]));
        // The small label on the cell shows both tithi numbers, since the 15th begins and ends
        // within this day.
        assertEquals("14/15", ((TextView) ((View) cell(activity, 4).getParent()).findViewById(R.id.tithismall)).getText());

        String festivals = ((TextView) activity.findViewById(R.id.festivallist)).getText().toString();
        // mLanguageEn picks which spelling is looked for, so the check follows the app's language.
        assertTrue(festivals, festivals.contains(MainActivity.mLanguageEn ? "Diwali" : "दीपावली"));
        // Each festival entry carries the day of the month and the dd/MM date.
        assertTrue(festivals, festivals.contains("4 : 04/11"));

        activity.findViewById(R.id.layout1).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        // The month name in the dialog is preceded by a space.
        assertTrue(((TextView) details.findViewById(R.id.txt_month_name)).getText().toString()
                .startsWith(" " + Screens.array(R.array.month_list)[6]));
        assertFalse(((TextView) details.findViewById(R.id.txt_sunrise)).getText().toString().isEmpty());
        // closed here: the screen's own timer closes it 5.5 s later, which would fall in another test
        details.dismiss();
    }

    @After
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** The sunrise and sunset lines of the details of a day, at the stored location. */
    private static String[] sunriseAndSunset(MainActivity activity, int year, int month, int day) {
        // Picks day 1 of the month, then taps the wanted day and opens its details.
        activity.findViewById(R.id.currentMonth).performClick();
        Screens.pickDate(year, month, 1);
        cell(activity, day).performClick();
        activity.findViewById(R.id.layout1).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissed at once so the dialog's own timer stays out of later tests. Its text views can
        // still be read after dismiss.
        details.dismiss();
        return new String[]{((TextView) details.findViewById(R.id.txt_sunrise)).getText().toString(),
                ((TextView) details.findViewById(R.id.txt_sunset)).getText().toString()};
    }

    @Test
    public void detailsFollowDaylightSavingAndDaysWithoutSunriseOrSunset() {
        // New York, 1 July 2021: sunrise about 05:27 EDT
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        HinduCalendarApp.getPreference().edit()
                .putString("LATITUTE_VALUE", "40.7128").putString("LOMGITUTE_VALUE", "-74.0060").commit();
        String rise = sunriseAndSunset(Screens.main(), 2021, Calendar.JULY, 1)[0];
        // Only "05:2" is checked, covering 05:20 to 05:29 local. Small differences in the sunrise
        // pass, while an hour's daylight saving shift fails.
        assertTrue(rise, rise.startsWith("05:2"));

        // near the pole the sun neither rises at midwinter nor sets at midsummer
        HinduCalendarApp.getPreference().edit().putString("LATITUTE_VALUE", "89.0").commit();
        // A new main screen is made after latitude 89 is stored.
        MainActivity activity = Screens.main();
        // Where the sun does not rise or set that day, the field is left empty.
        assertEquals("", sunriseAndSunset(activity, 2021, Calendar.DECEMBER, 21)[0]);
        assertEquals("", sunriseAndSunset(activity, 2021, Calendar.JUNE, 21)[1]);
    }

    @Test
    @Config(shadows = Screens.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
    public void locationGrantedWhenAskedIsRead() {
        Screens.at(28.6139, 77.2090);
        MainActivity activity = Screens.main();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The Config above shadows the location package as in the hora tests. The permission is
        // granted in the shadow application, then the result callback is called directly with a
        // granted result.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.layout();
        // The location reading is stored in preferences as the same decimal string.
        assertEquals("28.6139", HinduCalendarApp.getPreference().getString("LATITUTE_VALUE", ""));
    }

    @Test
    public void monthButtonsStepAcrossTheYearAndStopAtTheRange() {
        MainActivity activity = Screens.main();
        activity.findViewById(R.id.currentMonth).performClick();
        // 2010 lies before the range, so the pick is moved to January 2013.
        Screens.pickDate(2010, Calendar.JUNE, 1);
        // before the range: January 2013, and no way back
        assertFalse(activity.findViewById(R.id.prevMonth).isEnabled());
        CalendarData data = HinduCalendarApp.getInstance().getCalendarData();
        assertEquals(Calendar.JANUARY, data.getCurrent_month());
        assertEquals(2013, data.getCurrent_year());

        // One step forward from the first month enables prev again.
        activity.findViewById(R.id.nextMonth).performClick();
        Screens.layout();
        assertEquals(Calendar.FEBRUARY, data.getCurrent_month());
        assertTrue(activity.findViewById(R.id.prevMonth).isEnabled());

        activity.findViewById(R.id.currentMonth).performClick();
        // December forward to January carries the year to 2020, and prev carries it back to 2019.
        Screens.pickDate(2019, Calendar.DECEMBER, 1);
        activity.findViewById(R.id.nextMonth).performClick();
        Screens.layout();
        assertEquals(Calendar.JANUARY, data.getCurrent_month());
        assertEquals(2020, data.getCurrent_year());
        activity.findViewById(R.id.prevMonth).performClick();
        Screens.layout();
        assertEquals(Calendar.DECEMBER, data.getCurrent_month());
        assertEquals(2019, data.getCurrent_year());
    }

    @Test
    public void gridHoldsWholeWeeksWithTheNeighbouringDays() {
        Screens.main();
        // A fresh CalendarData, apart from the app's shared one, is filled by retrievePanchang,
        // which reports success, then laid out by setupCalendarCells.
        CalendarData data = new CalendarData();
        assertTrue(data.retrievePanchang(Calendar.FEBRUARY, 2021));
        data.setupCalendarCells();
        // 1 Feb 2021 is a Monday: one leading cell (31 Jan), 28 days, six trailing (1-6 March)
        assertEquals(1, data.getDayOfWeek());
        Vector<CalendarCellData> cells = data.getCalendarCellData();
        // 1 + 28 + 6 = 35 cells, so the grid ends on a whole week.
        assertEquals(35, cells.size());
        assertEquals(31, cells.get(0).getDay_of_month());
        assertEquals(Calendar.JANUARY, cells.get(0).getMonth());
        assertEquals(1, cells.get(1).getDay_of_month());
        // Cells count Sunday as 1, like Calendar.DAY_OF_WEEK, so this Monday is 2, while
        // getDayOfWeek() gave 1 for it.
        assertEquals(2, cells.get(1).getDay_of_week());
        assertEquals(6, cells.get(34).getDay_of_month());
        assertEquals(Calendar.MARCH, cells.get(34).getMonth());
        // the padding carries its own panchang: 31 Jan 2021 is Krishna Tritiya of Pausha
        assertEquals(3, cells.get(0).getTithi());
        assertEquals(2, cells.get(0).getPaksh());
        assertEquals(10, cells.get(0).getHmonth());
    }
}
