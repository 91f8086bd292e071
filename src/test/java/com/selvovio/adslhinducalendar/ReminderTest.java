/*
 * Checks that reminders become alarms and notifications. Settings screens, and direct calls to
 * ActivityAddReminder and FetchEvent, compute the next reminder. It is compared with the alarm
 * held by Robolectric's shadow AlarmManager and with PREF_ALARM_DATE in preferences. Before a
 * settings screen is stopped, the stored date is reset to 0, so the scheduling that follows the
 * stop finds no pending alarm. The alarm's subject travels as a "subject" extra on its
 * PendingIntent and becomes the notification title when it fires.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.db.FestivalDO;
import com.selvovio.adslhinducalendar.db.FetchEvent;
import com.selvovio.adslhinducalendar.services.ActivityAddReminder;
import com.selvovio.adslhinducalendar.services.ActivityChoghadiyaReminder;
import com.selvovio.adslhinducalendar.services.ActivityHoraReminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Peeks at the earliest alarm without removing it, so several asserts can read the same one.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).peekNextScheduledAlarm();
    }

    static String subject(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The subject is read from the intent saved inside the alarm's PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("subject");
    }

    static long stored() {
        // 0 when nothing is stored, the same value the tests write to mean no alarm pending.
        return HinduCalendarApp.getPreference().getLong("PREF_ALARM_DATE", 0);
    }

    @Test
    public void festivalReminderOffAndOnSetsTheNextFestivalsAlarm() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 7);
        Button festival = activity.findViewById(R.id.btn_festiwal);
        assertEquals("Festival Reminder: On", festival.getText());
        festival.performClick(); // on a fresh install reminders are on: the first tap turns them off
        assertEquals("Festival Reminder: Off", festival.getText());
        // The preference now reads false.
        assertTrue(!HinduCalendarApp.getPreference().getBoolean("PREF_FESTIWAL_REMINDER", true));

        // no alarm pending: switching on sets the next festival's
        HinduCalendarApp.getPreference().edit().putLong("PREF_ALARM_DATE", 0).commit();
        festival.performClick();
        assertEquals("Festival Reminder: On", festival.getText());
        // The stored date and the scheduled trigger must agree.
        long at = stored();
        assertEquals(at, alarm().getTriggerAtMs());
        // at 06:00 of the first festival day after now
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at);
        assertEquals(6, day.get(Calendar.HOUR_OF_DAY));
        assertTrue(at > System.currentTimeMillis());
        // dd/MM/yyyy, to compare with the festivals' display dates.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        boolean found = false;
        // Festivals are fetched for the alarm's year, not the current one, so an alarm in the next
        // year is still matched.
        for (FestivalDao f : new FestivalDO(HinduCalendarApp.getDatabaseName()).retrieveFestivals(day.get(Calendar.YEAR))) {
            if (f.getDisplayDayMonthYear().equals(date)) {
                found = true;
                // The subject is the English or the Hindi name, as mLanguageEn selects.
                assertEquals(MainActivity.mLanguageEn ? f.getFestival() : f.getFestivalHindi(), subject(alarm()));
            }
        }
        assertTrue(date, found);
    }

    @Test
    public void tickedHoraSchedulesItsNextHora() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 7);
        activity.findViewById(R.id.btn_hora).performClick();
        ActivityController<ActivityHoraReminder> screen = Screens.launched(activity, ActivityHoraReminder.class);
        ListView list = screen.get().findViewById(R.id.mainListView);
        // Row 0 is Sun; clicking the row ticks it.
        list.performItemClick(list.getChildAt(0), 0, 0); // Sun
        // Cleared after the tick and before the stop, so the stop starts from no pending alarm.
        HinduCalendarApp.getPreference().edit().putLong("PREF_ALARM_DATE", 0).commit();
        screen.pause().stop();

        // One character per row, in row order; only the first is ticked.
        assertEquals("1000000", HinduCalendarApp.getPreference().getString("HORA_REMINDER", ""));
        // Worked out here from the same preferences and the current time, to compare with what the
        // stop scheduled.
        ReminderDao next = ActivityAddReminder.getAlarmTimeHora(RuntimeEnvironment.getApplication(), new Date());
        if (next.getAlarmDate() != 0) { // none is found in the hour before 06:00
            assertEquals(next.getAlarmDate(), stored());
            assertEquals(next.getAlarmDate(), alarm().getTriggerAtMs());
            assertEquals("Sun", subject(alarm()));
        }
    }

    @Test
    public void tickedChoghadiyaSchedulesItsNextSlot() {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 7);
        activity.findViewById(R.id.btn_choghdiya).performClick();
        ActivityController<ActivityChoghadiyaReminder> screen = Screens.launched(activity, ActivityChoghadiyaReminder.class);
        ListView list = screen.get().findViewById(R.id.mainListView);
        // Row 3 is ticked through its checkbox.
        list.getChildAt(3).findViewById(R.id.CheckBox01).performClick(); // Amrit
        HinduCalendarApp.getPreference().edit().putLong("PREF_ALARM_DATE", 0).commit();
        screen.pause().stop();

        // The fourth character stands for row 3.
        assertEquals("0001000", HinduCalendarApp.getPreference().getString("CHOGHADIYA_REMINDER", ""));
        ReminderDao next = ActivityAddReminder.getAlarmTimeChoghadiya(RuntimeEnvironment.getApplication(), new Date());
        if (next.getAlarmDate() != 0) {
            assertEquals(next.getAlarmDate(), stored());
            assertEquals(next.getAlarmDate(), alarm().getTriggerAtMs());
            assertEquals("Amrit", subject(alarm()));
        }
    }

    @Test
    public void choghadiyasTickedByTheirRowsAreScheduledToo() throws Exception {
        java.lang.reflect.Field tapped = ActivityChoghadiyaReminder.class.getDeclaredField("status");
        tapped.setAccessible(true);
        // setAccessible lets the private field be written, and null serves as the target because
        // the field is static.
        tapped.setBoolean(null, false); // as in a new process: nothing tapped yet
        MainActivity activity = Screens.main();
        Screens.menu(activity, 7);
        activity.findViewById(R.id.btn_choghdiya).performClick();
        ActivityController<ActivityChoghadiyaReminder> screen = Screens.launched(activity, ActivityChoghadiyaReminder.class);
        ListView list = screen.get().findViewById(R.id.mainListView);
        for (int i = 0; i < 7; i++) {
            // Each row itself is clicked, not its checkbox.
            list.performItemClick(list.getChildAt(i), i, i);
        }
        HinduCalendarApp.getPreference().edit().putLong("PREF_ALARM_DATE", 0).commit();
        screen.pause().stop();

        assertEquals("1111111", HinduCalendarApp.getPreference().getString("CHOGHADIYA_REMINDER", ""));
        long next = ActivityAddReminder.getAlarmTimeChoghadiya(RuntimeEnvironment.getApplication(), new Date()).getAlarmDate();
        // With all seven ticked, a next slot is expected to be found.
        assertTrue(next != 0);
        assertEquals(next, stored());
    }

    @Test
    public void firedAlarmNotifiesAndClearsTheStoredDate() throws PendingIntent.CanceledException {
        Screens.main();
        assertTrue(stored() != 0); // the festival alarm set at start
        ShadowAlarmManager.ScheduledAlarm festival = alarm();
        // Sending the PendingIntent delivers the alarm as if it had fired.
        festival.operation.send();
        Screens.layout();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken to be the festival's.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(subject(festival), shown.extras.getString(Notification.EXTRA_TITLE));
        // Firing clears the stored date to 0.
        assertEquals(0, stored());
    }

    @Test
    public void eventAlarmIsTheNearestYearlyOccurrence() {
        Screens.main();
        FetchEvent events = new FetchEvent();
        Calendar past = Calendar.getInstance();
        // Thirty days before today, two years back. Its next yearly date is about 335 days ahead.
        past.add(Calendar.DATE, -30);
        past.add(Calendar.YEAR, -2);
        Calendar soon = Calendar.getInstance();
        // Ten days after today, one year back. Its next yearly date is ten days ahead.
        soon.add(Calendar.DATE, 10);
        soon.add(Calendar.YEAR, -1);
        for (Object[] e : new Object[][]{{"Anniversary", past}, {"Birthday", soon}}) {
            ReminderDao dao = new ReminderDao();
            dao.setSubject((String) e[0]);
            dao.setDate(((Calendar) e[1]).getTimeInMillis());
            events.insertReminder(dao);
        }
        // Dates are stored with their original years. The search moves each forward to its next
        // yearly date from now.
        ReminderDao next = events.getAlarmReminder(System.currentTimeMillis());
        // 30 days ago comes again next year; the birthday in 10 days is first
        assertEquals("Birthday", next.getSubject());
        soon.add(Calendar.YEAR, 1);
        // The alarm is at the birthday moved into the coming year, at the same time of day.
        assertEquals(soon.getTimeInMillis(), next.getAlarmDate());
    }

    @Test
    public void beforeSixTheHoraOfTheNightBeforeIsSought() {
        Screens.main();
        Calendar early = Calendar.getInstance();
        // Today at 02:30 local, seconds kept from now.
        early.set(Calendar.HOUR_OF_DAY, 2);
        early.set(Calendar.MINUTE, 30);
        // 02:00-03:00 is the 21st hora of the day before (from 06:00)
        int yesterday = (early.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Row 20 counted from 06:00 is the 02:00 to 03:00 hour.
        String hora = HoraTest.hora(yesterday, 20);
        // Ticks only that planet at its place in reminder_hora: tick 2 gives "0010000".
        int tick = java.util.Arrays.asList(Screens.array(R.array.reminder_hora)).indexOf(hora);
        HinduCalendarApp.getPreference().edit()
                .putString("HORA_REMINDER", "0000000".substring(0, tick) + "1" + "0000000".substring(tick + 1)).commit();
        ReminderDao next = ActivityAddReminder.getAlarmTimeHora(RuntimeEnvironment.getApplication(), early.getTime());
        assertEquals(hora, next.getSubject());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getAlarmDate());
        // The alarm is at 02:00 of the same calendar day, the start of the hora running at 02:30.
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(early.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    }
}
