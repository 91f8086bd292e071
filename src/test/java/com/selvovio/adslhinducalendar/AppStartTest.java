/*
 * Robolectric tests of app start-up and of SqliteWrapper.writeBytesToFile. The first builds
 * MainActivity, drains the main looper and checks that the month fragment fills the container and
 * the grid holds whole weeks. It then leaves and returns through the menu. The second feeds a
 * stream that fails part-way and requires the copy to throw and leave no file behind.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.selvovio.adslhinducalendar.activity.ActivityMonth;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.db.SqliteWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMonthCalendar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HinduCalendarApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the queued fragment work; without it the container may still
        // be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityMonth);
        GridView grid = activity.findViewById(R.id.calendar);
        int cells = grid.getAdapter().getCount();
        // A month covers at least four weeks and the grid fills whole rows of seven, so 35 or 42
        // cells pass and 30 does not.
        assertTrue(cells >= 28 && cells % 7 == 0);

        // Moves to another entry first, so the month fragment has to be shown again rather than
        // simply kept.
        Screens.menu(activity, 1);
        Screens.menu(activity, 0); // back to the month from the menu
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityMonth);
    }

    @Test
    public void failedDatabaseCopyIsReportedAndLeavesNoFile() throws Exception {
        // createTempFile really creates the file, so its absence afterwards shows that the failed
        // copy removed it.
        File copy = File.createTempFile("panchang", ".sql");
        InputStream breaks = new InputStream() {
            // Each bulk read claims the full requested length without filling the buffer. With a
            // 1024-byte buffer, the fifth read takes left from 904 to -120 and the sixth read
            // throws.
            int left = 5000;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (left <= 0) {
                    throw new IOException("disk full");
                }
                left -= len;
                return len;
            }

            @Override
            public int read() {
                // Single-byte reads never fail, so only a copy that uses bulk reads reaches the
                // exception.
                return 0;
            }
        };
        try {
            SqliteWrapper.writeBytesToFile(breaks, copy);
            fail("a failed copy passed as done");
        } catch (IOException expected) {
            assertFalse(copy.exists());
        }
    }
}
