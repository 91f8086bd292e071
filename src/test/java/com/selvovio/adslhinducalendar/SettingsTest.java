/*
 * Tests the settings screen and the prayer and Ramayan dialogs through MainActivity's menu.
 * language() opens the settings screen through menu item 10 and sets the language preference. It
 * expects the screen to set RESULT_OK and rebuild itself, then finishes it and hands the result
 * back to MainActivity as the system would. The tests check the static MainActivity.mLanguageEn
 * flag and the text of a newly built main screen. tap() opens a menu list, clicks a row and
 * returns the dialog that the click shows.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovio.adslhinducalendar.activity.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void language(MainActivity activity, String value) {
        Screens.menu(activity, 10);
        ActivityController<Preferences> settings = Screens.launched(activity, Preferences.class);
        ((ListPreference) settings.get().findPreference(Preferences.PREF_LANGUAGE)).setValue(value);
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        // rebuilt in the new language, with its two settings once
        assertEquals(2, settings.get().getPreferenceScreen().getPreferenceCount());
        settings.get().finish();
        // receiveResult matches the settings intent to the startActivityForResult call that
        // launched it and calls MainActivity's onActivityResult with that request code.
        shadowOf(activity).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        Screens.layout();
    }

    @Test
    public void languageChosenInSettingsIsTheAppsAtOnce() {
        MainActivity activity = Screens.main();
        assertFalse(MainActivity.mLanguageEn); // Hindi until chosen
        language(activity, "0");
        assertTrue(MainActivity.mLanguageEn);
        // A fresh main screen is built to see the language that applies when an activity is
        // created.
        MainActivity next = Screens.main();
        assertEquals("Festivals", ((TextView) next.findViewById(R.id.festhead)).getText().toString());
        assertEquals("Month", next.getResources().getStringArray(R.array.menu_items)[0]);

        language(next, "1");
        assertFalse(MainActivity.mLanguageEn);
        assertEquals("त्योहार", ((TextView) Screens.main().findViewById(R.id.festhead)).getText().toString());
    }

    private static AlertDialog tap(MainActivity activity, int item, int position) {
        Screens.menu(activity, item);
        ListView list = activity.findViewById(android.R.id.list);
        // getChildAt counts from the first visible row, so it matches position only while the list
        // is not scrolled; menu() has already laid the list out, so the child exists.
        list.performItemClick(list.getChildAt(position), position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void prayerAndRamayanEntriesOpenTheirText() {
        MainActivity activity = Screens.main();
        AlertDialog prayer = tap(activity, 8, 1);
        assertEquals(Screens.array(R.array.prayer_options)[1], ((TextView) prayer.findViewById(R.id.title_alert)).getText());
        // The expected text is the stored value with a line break added after every "!".
        assertEquals(Screens.array(R.array.prayer_values)[1].replace("!", "!\n"),
                ((TextView) prayer.findViewById(R.id.txt_positive_alert)).getText().toString());
        // The dialog's own OK button must dismiss it.
        prayer.findViewById(R.id.btn_ok_alert_positive).performClick();
        assertFalse(prayer.isShowing());

        AlertDialog ramayan = tap(activity, 9, 2);
        // split drops trailing empty strings. The expected text keeps only the first two pieces,
        // puts a line break after the first mark and ends with "!!". A value with fewer than two
        // pieces would make parts[1] throw.
        String[] parts = Screens.array(R.array.ramayan_values)[2].split("!");
        assertEquals(Screens.array(R.array.ramayan_options)[2], ((TextView) ramayan.findViewById(R.id.title_alert)).getText());
        assertEquals(parts[0] + "!\n" + parts[1] + "!!",
                ((TextView) ramayan.findViewById(R.id.txt_positive_alert)).getText().toString());
    }
}
