/*
 * Tests the tithi screens reached through menu items 2 and 3. Each step sets a view, then idles
 * the looper, because a spinner tells its listener about a selection only after layout. The first
 * test lists every date of one tithi within a year. The second looks up the date of a tithi, then
 * switches modes and looks up the tithi of a date. The third checks that the list of days follows
 * the chosen month and year, leap years included.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TithiTest {

    @Test
    public void tithiListGivesEveryDateOfTheChosenTithiInAYear() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 2);
        activity.findViewById(R.id.date).performClick();
        Screens.pickDate(2021, 0, 1);
        ((Spinner) activity.findViewById(R.id.select_tithi)).setSelection(15); // Amavasya
        Screens.layout();

        ListView list = activity.findViewById(R.id.list);
        // the sunrises of 2021 at Amavasya: 9 and 10 July both, 4 November's none (it falls between two)
        assertEquals(12, list.getAdapter().getCount());
        // By the widget's mapping (tithi − 1, plus 15 in the second paksha), index 29 is tithi 15
        // of the second paksha: 15 − 1 + 15 = 29.
        assertEquals(Screens.array(R.array.tithi_list)[29], Screens.field(list, 0, R.id.fest).getText());
        assertEquals(Screens.array(R.array.month_list)[8] + ", 13/01/2021", Screens.field(list, 0, R.id.date).getText());
    }

    @Test
    public void finderGivesTheDatesOfATithiAndTheTithiOfADate() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 3);
        // The spinners keep their ids when the mode changes. Here mytithi_tithi holds the tithi,
        // mytithi_day the month and mytithi_month the year.
        Spinner tithi = activity.findViewById(R.id.mytithi_tithi);
        Spinner month = activity.findViewById(R.id.mytithi_day);
        Spinner year = activity.findViewById(R.id.mytithi_month);
        tithi.setSelection(0); // Shukla Pratipada
        month.setSelection(7); // Kartik
        year.setSelection(8); // 2021
        activity.findViewById(R.id.save_mytithi).performClick();
        Screens.layout();
        ListView list = activity.findViewById(R.id.mytithi_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("05/11/2021", Screens.field(list, 0, R.id.fest).getText());

        // After this switch, mytithi_tithi holds the month and mytithi_day the day, while
        // mytithi_month still holds the year.
        activity.findViewById(R.id.tithi).performClick();
        Screens.layout();
        // The layout call after the month change lets the day spinner refill before a day is
        // picked.
        tithi.setSelection(10); // November
        Screens.layout();
        month.setSelection(3); // the 4th
        activity.findViewById(R.id.save_mytithi).performClick();
        Screens.layout();
        list = activity.findViewById(R.id.mytithi_list);
        assertEquals(Screens.array(R.array.tithi_list)[13], Screens.field(list, 0, R.id.fest).getText());
        assertEquals(Screens.array(R.array.paksha_list)[1] + ", " + Screens.array(R.array.month_list)[6]
                + ", 04/11/2021", Screens.field(list, 0, R.id.date).getText());
    }

    @Test
    public void finderOffersTheDaysOfTheChosenMonthOfTheChosenYear() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 3);
        activity.findViewById(R.id.tithi).performClick();
        Screens.layout();
        Spinner month = activity.findViewById(R.id.mytithi_tithi);
        Spinner year = activity.findViewById(R.id.mytithi_month);
        Spinner day = activity.findViewById(R.id.mytithi_day);
        // The year is set before the month; both are applied at the next layout.
        year.setSelection(7); // 2020
        month.setSelection(1); // February
        Screens.layout();
        // 2020 is a leap year, so February has 29 days, against 28 in 2021 and 31 in March.
        assertEquals(29, day.getAdapter().getCount());
        year.setSelection(8); // 2021
        Screens.layout();
        assertEquals(28, day.getAdapter().getCount());
        month.setSelection(2); // March
        Screens.layout();
        assertTrue(day.getAdapter().getCount() == 31);
    }
}
