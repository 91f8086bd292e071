/*
 * Robolectric tests of event reminders: adding an event through the add screen and its
 * date-and-time dialog, refusing an empty subject, deleting only after confirmation, cancelling
 * the picker, and keeping an earlier stored alarm. events() opens the list screen from the main
 * menu. add() drives the add screen and hands its result back to the list. scheduled() reads the
 * earliest pending alarm from the shadow AlarmManager, which is compared with the PREF_ALARM_DATE
 * preference.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.db.FetchEvent;
import com.selvovio.adslhinducalendar.services.ActivityAddEvent;
import com.selvovio.adslhinducalendar.services.ActivityAllEventReminder;
import com.selvovio.adslhinducalendar.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    static ActivityAllEventReminder events() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 7);
        activity.findViewById(R.id.btn_events).performClick();
        return Screens.started(activity, ActivityAllEventReminder.class);
    }

    /** Adds an event through the add screen and its picker; answers the screen. */
    static ActivityAddEvent add(ActivityAllEventReminder events, String subject, Calendar when) {
        events.findViewById(R.id.btn_title).performClick();
        // The controller is kept because its intent is needed to hand the result back to the list
        // below.
        ActivityController<ActivityAddEvent> screen = Screens.launched(events, ActivityAddEvent.class);
        ActivityAddEvent add = screen.get();
        ((EditText) add.findViewById(R.id.reminder_heading)).setText(subject);
        ((EditText) add.findViewById(R.id.reminder_body)).setText("at the temple");
        add.findViewById(R.id.imageButton1).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(when.get(Calendar.YEAR),
                when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(when.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(when.get(Calendar.MINUTE));
        // btn_set applies the picked date and time; the cancel path is covered by
        // cancelledPickerLeavesTheShownDate.
        picker.findViewById(R.id.btn_set).performClick();
        add.findViewById(R.id.add_event).performClick();
        Screens.layout();
        // Only a finished add screen has a result to pass on. receiveResult delivers it to the
        // list so the list's result handling runs, while a refused add stays open and sends
        // nothing.
        if (add.isFinishing()) {
            shadowOf(events).receiveResult(screen.getIntent(), shadowOf(add).getResultCode(), null);
            Screens.layout();
        }
        return add;
    }

    /**
     * Two days ahead at exactly 10:15:00.000, so the event lies in the future and compares exactly
     * to the millisecond.
     */
    static Calendar inTwoDays() {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 2);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 15);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    static long scheduled() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm returns the earliest pending alarm without removing it.
        return shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs();
    }

    @Test
    public void addedEventIsListedAndItsAlarmSet() {
        ActivityAllEventReminder events = events();
        // Read before adding, because start-up may already have stored an alarm; 0 means none was
        // stored.
        long before = HinduCalendarApp.getPreference().getLong("PREF_ALARM_DATE", 0);
        Calendar when = inTwoDays();
        ActivityAddEvent add = add(events, "Puja", when);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Event Added Successfully.", ShadowToast.getTextOfLatestToast());

        ListView list = events.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rmd_date);
        // The row shows the date in the user's system format, so the expected text uses the same
        // formatter.
        assertEquals(AppUtils.systemDateFormat(events).format(when.getTimeInMillis()), row.getText().toString());
        // the earlier of the festival alarm set at start and the event is the one pending
        long expected = before != 0 && before < when.getTimeInMillis() ? before : when.getTimeInMillis();
        assertEquals(expected, HinduCalendarApp.getPreference().getLong("PREF_ALARM_DATE", 0));
        assertEquals(expected, scheduled());
    }

    @Test
    public void emptySubjectIsRefused() {
        ActivityAllEventReminder events = events();
        ActivityAddEvent add = add(events, "", inTwoDays());
        // A screen that is not finishing stays open for correction.
        assertFalse(add.isFinishing());
        assertEquals("Please Enter Event Subject.", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the database.
        assertEquals(0, new FetchEvent().getAllReminder().size());
    }

    @Test
    public void eventIsDeletedOnlyAfterConfirming() {
        ActivityAllEventReminder events = events();
        add(events, "Puja", inTwoDays());
        ListView list = events.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button dismisses the dialog without deleting.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(1, new FetchEvent().getAllReminder().size());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Only the positive button deletes, after which the list is reloaded empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.layout();
        assertEquals(0, ((ListView) events.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals(0, new FetchEvent().getAllReminder().size());
    }

    @Test
    public void cancelledPickerLeavesTheShownDate() {
        ActivityAllEventReminder events = events();
        events.findViewById(R.id.btn_title).performClick();
        // Started rather than launched, because this test needs no result from the add screen.
        ActivityAddEvent add = Screens.started(events, ActivityAddEvent.class);
        ((EditText) add.findViewById(R.id.reminder_heading)).setText("Puja");
        add.findViewById(R.id.imageButton1).performClick();
        // Cancel closes the picker unchanged, so the date shown when the screen opened, now, is
        // the one saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        add.findViewById(R.id.add_event).performClick();
        // The 60000 ms tolerance allows for the time the test itself takes.
        assertEquals(System.currentTimeMillis(), new FetchEvent().getAllReminder().get(0).getDate(), 60000);
    }

    @Test
    public void storedEarlierAlarmIsKept() {
        ActivityAllEventReminder events = events();
        // One hour ahead, which is earlier than the event two days out.
        long earlier = System.currentTimeMillis() + 3600000L;
        HinduCalendarApp.getPreference().edit().putLong("PREF_ALARM_DATE", earlier).commit();
        add(events, "Puja", inTwoDays());
        // The preference keeps the earlier time and is not overwritten by the later event.
        assertEquals(earlier, HinduCalendarApp.getPreference().getLong("PREF_ALARM_DATE", 0));
    }
}
