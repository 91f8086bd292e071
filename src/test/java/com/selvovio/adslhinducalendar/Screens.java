/*
 * Helpers that the Robolectric tests share to drive the screens. Each action is followed by
 * layout(), which runs the main-looper work that a click or a selection posts, so the caller sees
 * the updated views. launched() drains the queue of activities that the caller started and builds
 * the last one that names a component. FusedLocation is a shadow that serves the location stored
 * by at() to every location client that the app asks for.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** Drives the app as a user does: its menu, buttons and pickers. */
final class Screens {

    /**
     * The activity goes through create, start, resume and visible before the looper is idled.
     */
    static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout();
        return activity;
    }

    /** Runs what is due on the main thread and lets the views lay out. */
    static void layout() {
        // Advances the paused main looper's clock by 100 ms, so tasks posted with a delay of up to
        // 100 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The item is a menu item id, passed as the caller gives it.
     */
    static void menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        layout();
    }

    /** The activity that `from` started last, created and shown. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        return launched(from, type).get();
    }

    /**
     * Drains every queued start, so that later calls see only the activities started after this
     * one. An intent without a component, such as a permission request, is skipped.
     */
    static <T extends Activity> ActivityController<T> launched(Activity from, Class<T> type) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                intent = next;
            }
        }
        assertNotNull("no activity started", intent);
        // Fails when the last explicit start names some other activity class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started, so its extras reach it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        layout();
        return controller;
    }

    /** Sets the date picker that is showing and presses its OK button; month is 0-based. */
    static void pickDate(int year, int month, int day) {
        // The cast fails if the latest dialog is not a date picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
    }

    /** A view of the list's row at position, as its adapter makes it. */
    static TextView field(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter inflate a fresh row, so this works even for
        // rows that the list has not laid out.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    static String[] array(int id) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }

    /** A device's last known location, lat/long; a test's @Config names this shadow. */
    static void at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The location is kept in a static field, so every provider client made later answers with
        // it until at() is called again.
        FusedLocation.last = location;
    }

    /** The fused location provider answers with the location that at() gave. */
    @Implements(LocationServices.class)
    public static class FusedLocation {
        static Location last;

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // Only getLastLocation is answered, with an already completed Task that holds the
            // stored location, or null if at() was never called. Every other method returns null.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class},
                    (proxy, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(last) : null);
        }
    }
}
