/*
 * Drives the festival list through the UI: picks a year in the date dialog, then checks the year
 * button's label and chosen rows of the list. It then steps back one year with the prev button.
 * Last, it picks a year past the range and expects the last year of the range, with next disabled.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FestivalTest {

    /**
     * Reads the text of the R.id.date field in the row at a position, which holds tithi, paksha
     * and month, then the date as dd/MM/yyyy.
     */
    private static String row(ListView list, int position) {
        return Screens.field(list, position, R.id.date).getText().toString();
    }

    @Test
    public void festivalsOfAPickedYearAndItsNeighbours() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 1);
        activity.findViewById(R.id.date).performClick();
        Screens.pickDate(2021, 0, 1);

        ListView list = activity.findViewById(R.id.list);
        assertEquals("2021", ((Button) activity.findViewById(R.id.date)).getText().toString());
        // Twelve festivals are expected for 2021. The positions 7 and 11 used below are places in
        // that list.
        assertEquals(12, list.getAdapter().getCount());
        // Diwali: Ashwin Amavasya (amanta), 4 November 2021
        assertEquals(Screens.array(R.array.tithi_list)[29] + ", " + Screens.array(R.array.paksha_list)[1] + ", "
                + Screens.array(R.array.month_list)[6] + ", 04/11/2021", row(list, 11));
        assertTrue(row(list, 7).endsWith("22/08/2021")); // Raksha Bandhan

        activity.findViewById(R.id.prev).performClick();
        Screens.layout();
        // The list is looked up again after the redraw, not reused from before the click.
        list = activity.findViewById(R.id.list);
        assertEquals("2020", ((Button) activity.findViewById(R.id.date)).getText().toString());
        assertTrue(row(list, 11).endsWith("15/11/2020"));

        // a year past the range shows the last one, and next is off there
        activity.findViewById(R.id.date).performClick();
        Screens.pickDate(2030, 0, 1);
        assertEquals("2021", ((Button) activity.findViewById(R.id.date)).getText().toString());
        assertFalse(activity.findViewById(R.id.next).isEnabled());
    }
}
