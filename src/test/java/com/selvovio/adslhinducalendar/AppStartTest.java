package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.selvovio.adslhinducalendar.activity.ActivityMonth;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMonthCalendar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HinduCalendarApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityMonth);
        GridView grid = activity.findViewById(R.id.calendar);
        int cells = grid.getAdapter().getCount();
        assertTrue(cells >= 28 && cells % 7 == 0);

        Screens.menu(activity, 1);
        Screens.menu(activity, 0); // back to the month from the menu
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityMonth);
    }
}
