/*
 * Tests the home-screen widget. The shadow widget manager creates an instance, which runs the
 * provider's update. The expected line is built from the same PanchangDO row for today that the
 * widget reads. The text must start with today's zero-padded day and end with the tithi, paksha
 * and month names. A system update broadcast and the button's "Temperature" broadcast must leave
 * the text as it was and release any wake lock. A click on the text must start MainActivity.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.activity.HinduCalendarWidget;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.Panchang;
import com.selvovio.adslhinducalendar.db.PanchangDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetShowsTodaysPanchangAndItsButtonRefreshesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // as a launcher does: an update replaces the layout
        int id = widgets.createWidget(HinduCalendarWidget.class, R.layout.widget_layout);

        Calendar today = Calendar.getInstance();
        // Calendar months run from 0, so 1 is added; get(0) takes the first row returned for the
        // date.
        Panchang p = new PanchangDO(HinduCalendarApp.getDatabaseName()).getDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, false).get(0);
        // Tithis are numbered 1 to 15 in each paksha, and the second paksha moves the index up by
        // 15; for example, tithi 3 in paksha 2 gives 3 − 1 + 15 = 17. The paksha and month numbers
        // start at 1.
        String expected = Screens.array(R.array.tithi_list)[p.getTithi() - 1 + (p.getPaksh() == 2 ? 15 : 0)] + ", "
                + Screens.array(R.array.paksha_list)[p.getPaksh() - 1] + ", "
                + Screens.array(R.array.month_list)[p.getHmonth() - 1];
        String text = ((TextView) widgets.getViewFor(id).findViewById(R.id.today_panchang)).getText().toString();
        assertTrue(text, text.endsWith("\n" + expected));
        // %02d pads the day, so the 5th gives "05 ".
        assertTrue(text, text.startsWith(String.format("%02d ", today.get(Calendar.DAY_OF_MONTH))));

        // the system's update and the button keep the line, and let go of the wake lock
        new HinduCalendarWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        new HinduCalendarWidget().onReceive(app, new Intent("Temperature"));
        assertEquals(text, ((TextView) widgets.getViewFor(id).findViewById(R.id.today_panchang)).getText().toString());
        // getLatestWakeLock is null if no wake lock was ever acquired, so this assertion also
        // needs onReceive to have taken one.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // tapping the line opens the app
        widgets.getViewFor(id).findViewById(R.id.today_panchang).performClick();
        Screens.layout();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
