/*
 * Shows today's Hindu calendar entry on a home-screen widget and reacts to taps on it. onUpdate
 * takes the calendar data from the app singleton and works out the cell index for today. It passes
 * that index to setDate, which builds the date, weekday, tithi, paksha and month text and pushes
 * it to every widget instance. onUpdate then attaches two self-addressed broadcasts to the
 * widget's views. onReceive handles those broadcasts: the refresh action reruns onUpdate for all
 * instances, and the other action launches MainActivity. setDate reads fields that onUpdate sets
 * first, so it must not run before onUpdate.
 */
package com.selvovio.adslhinducalendar.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.db.CalendarCellData;
import com.selvovio.adslhinducalendar.db.CalendarData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class HinduCalendarWidget extends AppWidgetProvider {

    private Resources resources;
    private HinduCalendarApp myContext;
    /**
     * Month data from the app singleton; setDate reads its cell list by index, so onUpdate must
     * assign it first.
     */
    private CalendarData mCalendarData;
    private Vector<CalendarCellData> calendarCellData;
    /**
     * Created in each pass of onUpdate's loop and used by setDate to parse the d-M-yyyy string it
     * builds, so setDate depends on onUpdate having set it.
     */
    private DateFormat dateFormatter;
    private int mLanguageType;
    private String panchang;
    private AppWidgetManager appWidgetManager;
    private ComponentName watchWidget;
    private RemoteViews remoteViews;
    /**
     * Only the equality of these action strings matters: onReceive compares the incoming action
     * with them to tell a refresh tap from an open-app tap.
     */
    private static final String REFRESH_CLICKED = "Temperature";
    private static final String OPEN_APP_CLICKED = "Humidity";
    private Calendar calendar;
    final TimeZone tz = TimeZone.getDefault();


    @SuppressWarnings("deprecation")
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        watchWidget = new ComponentName(context, HinduCalendarWidget.class);
        int appwidgetcount = appWidgetIds.length;
        // Gives the current year and month, which are compared with a fresh Date below to decide
        // how to find today's cell.
        calendar = Calendar.getInstance(Locale.getDefault());
        final int currentYear = calendar.get(calendar.YEAR);
        final int currentMonth = calendar.get(calendar.MONTH);
        resources = context.getResources();
        myContext = HinduCalendarApp.getInstance();
        mCalendarData = myContext.getCalendarData();

        for (int i = 0; i < appwidgetcount; i++) {
            int appwidgetId = appWidgetIds[i];
            dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
            Date todaysDate = new Date();


            int Today;
            // Date.getYear counts from 1900, hence the added 1900; both Date.getMonth and
            // Calendar.MONTH are zero-based, so the months compare directly.
            if (currentYear == (todaysDate.getYear() + 1900) && currentMonth==todaysDate.getMonth()) {

                // The cell index is the value from getDayOfWeek plus the day of the month minus
                // one; for example a value of 3 on day 10 gives index 12.
                Today = mCalendarData.getDayOfWeek() + todaysDate.getDate() - 1;
                setDate(Today,manager,watchWidget,remoteViews);
            } else {
                // If year or month differ, the index is the getDayOfWeek value alone, with no
                // day-of-month offset.
                Today = mCalendarData.getDayOfWeek();
                setDate(Today,manager,watchWidget,remoteViews);
            }
            Log.e("Today", "" + Today);


            Intent intent = new Intent(context, HinduCalendarWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.today_panchang, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.actionButton, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.actionButton, getPendingSelfIntent(context, REFRESH_CLICKED));
            remoteViews.setOnClickPendingIntent(R.id.today_panchang, getPendingSelfIntent(context, OPEN_APP_CLICKED));
            // Pushes the finished views to this one instance; setDate has already pushed the text
            // to all instances through the component name.
            manager.updateAppWidget(appwidgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        // The base class dispatches the standard widget broadcasts, such as the update broadcast,
        // to onUpdate before the custom actions below are checked.
        super.onReceive(context, intent);


        appWidgetManager = AppWidgetManager.getInstance(context);
        watchWidget = new ComponentName(context, HinduCalendarWidget.class);

        // A partial wake lock keeps the CPU running while the broadcast is handled; it is released
        // at the end of the method.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wakeLock.acquire();

        // An update replaces a widget's whole layout, so the refresh rebuilds every instance
        // whole, as onUpdate does: today's text, the refresh button and the tap that opens the app.
        if (REFRESH_CLICKED.equals(intent.getAction())) {
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(watchWidget));
        }
        if (OPEN_APP_CLICKED.equals(intent.getAction())) {

            final Intent myIntent = new Intent(context, MainActivity.class);
            // A broadcast receiver's context is not an activity, so starting an activity from it
            // needs the new-task flag.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        }
        wakeLock.release();
    }

    /**
     * Both taps use request code 0; their PendingIntents stay distinct because the intents differ
     * in action, which Intent.filterEquals compares.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Also stores its arguments into the shared fields, then fills today_panchang and updates
     * every instance registered for this provider.
     */
    private void setDate(int pos,AppWidgetManager appWidgetManager, ComponentName watchWidget, RemoteViews remoteViews){
        this.appWidgetManager=appWidgetManager;
        this.watchWidget=watchWidget;
        this.remoteViews=remoteViews;
        Log.e("pos",""+pos);

        calendarCellData = mCalendarData.getCalendarCellData();
        CalendarCellData cellData = calendarCellData.get(pos);

        // tithis of the second paksha follow the first 15 in tithi_list
        int pakshIndex = cellData.getTithi();
        // Example: tithi 5 in paksha 2 becomes 20, and after the later minus one reads tithis[19];
        // in paksha 1 it would read tithis[4].
        if (cellData.getPaksh() != 1) {
            pakshIndex = cellData.getTithi() + 15;
        }

        // Month is stored zero-based, so one is added to match the MM field of dateFormatter; the
        // day and month may be single digits here.
        String todayDate = cellData.getDay_of_month() + "-" + (cellData.getMonth() + 1) + "-" + cellData.getYear();


        try {
            // Reformats to dd MMM yyyy, for example day 5 with month value 0 shows as 05 Jan; if
            // parsing fails, the raw d-M-yyyy string is kept.
            todayDate = new SimpleDateFormat("dd MMM yyyy").format(dateFormatter.parse(todayDate));
        } catch (Exception e) {
            Log.d("error", "parse date: " + todayDate);
            e.printStackTrace();
        }
        String day = null;

        // The stored weekday is one-based with 1 as Sunday; each case picks the Hindi name and
        // swaps in English when MainActivity.mLanguageEn is set.
        switch (cellData.getDay_of_week()-1) {
            case 0:
                day = "रविवार";

                if(MainActivity.mLanguageEn)
                    day="Sunday";
                break;
            case 1:
                day = "सोमवार";

                if(MainActivity.mLanguageEn)
                    day="Monday";
                break;
            case 2:
                day = "मंगलवार";

                if(MainActivity.mLanguageEn)
                    day="Tuesday";
                break;
            case 3:
                day = "बुधवार";

                if(MainActivity.mLanguageEn)
                    day="Wednesday";
                break;
            case 4:
                day = "गुरूवार";
                if(MainActivity.mLanguageEn)
                    day="Thursday";
                break;
            case 5:
                day = "शुक्रवार";

                if(MainActivity.mLanguageEn)
                    day="Friday";
                break;
            case 6:
                day = "शनिवार";

                if(MainActivity.mLanguageEn)
                    day="Saturday";
                }

        String[] tithis = resources.getStringArray(R.array.tithi_list);
        pakshIndex = (pakshIndex - 1);


        String paksha;
        String tithi  = tithis[pakshIndex];



        // Paksha and Hindu month numbers are one-based, so one is subtracted to index the resource
        // arrays.
        paksha = resources.getStringArray(R.array.paksha_list)[cellData.getPaksh() - 1];
        String hMonth = resources.getStringArray(R.array.month_list)[cellData.getHmonth() - 1];

        // Two lines: date and weekday, then tithi, paksha and Hindu month, each separated by a
        // comma.
        panchang = todayDate + ", " + day + ", " + "\n" + tithi + ", " + paksha + ", " + hMonth;




        remoteViews.setTextViewText(R.id.today_panchang, panchang);
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
        Log.e("Panchange",panchang);

    }

}
