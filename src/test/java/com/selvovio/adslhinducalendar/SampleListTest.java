/*
 * Checks that SampleList groups the activities it finds by their slash-separated labels. Two
 * activities are registered in the shadow package manager with the MAIN action, the examples
 * category and the labels "Fragments/Second" and "Fragments/First". The root list shows them as a
 * single "Fragments" row. Clicking that row starts an intent carrying the path, and a SampleList
 * built from that intent lists both activities. Clicking its first row starts that example by
 * class name.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SampleListTest {

    /**
     * Each adapter item is a map whose "title" key holds the row text; the cast fails if the
     * adapter holds anything else.
     */
    private static String title(ListView list, int position) {
        return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("title");
    }

    @Test
    public void browsesTheExamplesByTheirLabelPaths() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // "Second" is registered before "First", yet the test expects "First" in row 0, so the
        // list's order must not follow the order of registration.
        for (String name : new String[]{"Second", "First"}) {
            ComponentName example = new ComponentName(app.getPackageName(), "examples." + name);
            // nonLocalizedLabel gives the label as a plain string, with no resource to look up.
            pm.addActivityIfNotPresent(example).nonLocalizedLabel = "Fragments/" + name;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory("com.actionbarsherlock.sample.fragments.EXAMPLE");
            pm.addIntentFilterForActivity(example, filter);
        }

        SampleList root = Robolectric.buildActivity(SampleList.class).setup().get();
        ListView list = root.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Fragments", title(list, 0));
        // Row 0 is clicked with no view and an id of 0; only the position is used.
        list.performItemClick(null, 0, 0);

        Intent browse = shadowOf(root).getNextStartedActivity();
        assertEquals("Fragments", browse.getStringExtra("com.example.android.apis.Path"));
        // A second SampleList is built from the started intent, as the system would do, to show
        // the next level of the path.
        SampleList group = Robolectric.buildActivity(SampleList.class, browse).setup().get();
        list = group.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First", title(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals("examples.First", shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }
}
