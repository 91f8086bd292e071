/*
 * Reads the hora table of a bundled SQLite database through a DatabaseHelperHora and turns its
 * rows into an alarm detail, a reminder, chart maps or a chain of timed Muhurat slots. Each query
 * method opens the database from the shared mHelper, walks a cursor, closes it and returns a new
 * result object, which stays empty or unfilled when the query throws, since most exceptions are
 * caught inside. Times are stored as "hh:mm a" text, and parsing that text gives a clock time on 1
 * January 1970. updateReminder adds starttime_long and endtime_long columns and fills them from
 * that text, and getHoraAlarm filters and sorts on exactly those columns.
 */
package com.selvovio.adslhinducalendar.hora;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.HoraDao;
import com.selvovio.adslhinducalendar.dao.Muhurat;
import com.selvovio.adslhinducalendar.dao.ReminderDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FetchDataHora {

    private Context mContext;
    /**
     * Starts as the app-wide helper; the Context constructor replaces it with a helper of its own
     * before the database is created.
     */
    private DatabaseHelperHora mHelper = HinduCalendarApp.getDBHelperHora();

    public FetchDataHora(){
        createDB();
    }

    public FetchDataHora(Context context){
        mHelper = new DatabaseHelperHora(context);
        createDB();
    }

    /**
     * Creation failures never leave the constructor: a NullPointerException swaps in a new helper
     * built from mContext's application context, and any other exception is ignored.
     */
    private void createDB(){
        try {
            mHelper.createDataBase();
        } catch (NullPointerException e) {
            mHelper = new DatabaseHelperHora(mContext.getApplicationContext());
        } catch (Exception e) {

        }
    }

    /**
     * Finds the next occurrence of the given hora. It scans the rows for today and tomorrow, takes
     * the earliest start today that is still later than now, and uses the earliest start tomorrow
     * only when today has none. The chosen clock time is then placed on today's or tomorrow's
     * date.
     */
    public HoraDao getAlarmDetail(String hora) {
        HoraDao mHoradao = new HoraDao();
        Date date = new Date();
        String[] mday = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        // Date.getDay returns 0 for Sunday, which matches mday's order; (mDay+1)%7 wraps Saturday
        // (6) to Sunday (0).
        int mDay = date.getDay();
        int mNextDay = (mDay+1)%7;

        // The stored times carry English AM/PM, whatever the device's language.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", new Locale("en"));
        Date mCurTime = null;
        try {
            // Formatting and then re-parsing drops the date, so mCurTime becomes a clock time on
            // the epoch day and can be compared with the parsed start times. For example, 3:45 PM
            // today becomes 03:45 PM on 1 January 1970, local time.
            String curTimeString = sdf.format(date);
            mCurTime = sdf.parse(curTimeString);
            Log.d("getAlarmDetail", "current time : " + curTimeString);
        } catch (Exception ex){ }

        // Zero means nothing has been found yet; both hold clock times on the epoch day in
        // milliseconds.
        long lowestToday =0, lowestNext =0;
        try{
            SQLiteDatabase select_db = mHelper.openDataBase();
            String query = "Select  * from hora WHERE hora LIKE ? and (day like ? or day like ?)";
            Log.d("getAlarmDetail","query = "+query);
            // The wildcards on both sides mean a hora or day name also matches when it appears
            // inside a longer column value.
            Cursor cursor = select_db.rawQuery(query, new String[]{"%" + hora + "%", "%" + mday[mDay] + "%", "%" + mday[mNextDay] + "%"});

            if (cursor != null){
                Log.d("getAlarmDetail", "cursor size : " + cursor.getCount());
                cursor.moveToFirst();
                int startTimeIndex = cursor.getColumnIndex("starttime");
                int dayIndex = cursor.getColumnIndex("day");

                if (cursor.isFirst()) {
                    do {
                        String day = cursor.getString(dayIndex);
                        Log.d("getAlarmDetail","day : "+day);

                        Date starttime = sdf.parse(cursor.getString(startTimeIndex));
                        long mStartTime = starttime.getTime();
                        Log.d("getAlarmDetail","starttime : "+sdf.format(starttime));

                        if(day.equalsIgnoreCase(mday[mDay])){
                            // A row for today wins only if it starts after now and before the
                            // current best. At 10:00 AM, starts of 09:00 AM, 02:00 PM and 11:00 AM
                            // leave 11:00 AM.
                            if(mStartTime > mCurTime.getTime() && (lowestToday > mStartTime || lowestToday == 0 )){
                                lowestToday = mStartTime;
                                // Columns 4 and 5 are read by position, not by name, as the start
                                // and end text.
                                mHoradao.setStartTime(cursor.getString(4));
                                mHoradao.setEndTime(cursor.getString(5));
                                mHoradao.setHeader(hora);
                            }
                        } else {
                            // Rows for the next day count only while no row for today has been
                            // picked. Rows arrive in table order, so a next-day pick can still be
                            // overwritten by a later row for today, and once a row for today is
                            // picked, next-day rows are skipped.
                            if(lowestToday == 0 && (lowestNext > mStartTime || lowestNext  == 0 )){
                                lowestNext = mStartTime;
                                mHoradao.setStartTime(cursor.getString(4));
                                mHoradao.setEndTime(cursor.getString(5));
                                mHoradao.setHeader(hora);
                            }
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("StartTime", cursor.getString(startTimeIndex));
                        map.put("Hora", cursor.getString(dayIndex));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                mHelper.close();
            }
        } catch (Exception ex){}
        Date mNextDate = date;
        Calendar c = Calendar.getInstance();

        // lowestToday is a 1970 clock time; copying today's year, month and date onto it keeps the
        // hour and minute and moves it to today.
        if(0 != lowestToday) {
            Log.d("", "lowestToday = " + sdf.format(lowestToday));
            c.setTimeInMillis(lowestToday);
            c.set(Calendar.YEAR, mNextDate.getYear()+ 1900);
            c.set(Calendar.MONTH, mNextDate.getMonth());
            c.set(Calendar.DATE, mNextDate.getDate());
        } else {
            // If nothing matched at all, lowestNext is still 0, and the hour and minute come from
            // the epoch in the local time zone.
            Log.d("", "lowestNext = " + sdf.format(lowestNext));
            c.setTimeInMillis(lowestNext);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            c.set(Calendar.YEAR, mNextDate.getYear()+ 1900);
            c.set(Calendar.MONTH, mNextDate.getMonth());
            // Calendar is lenient, so a date one past the end of the month rolls over, for example
            // 31 January plus one becomes 1 February.
            c.set(Calendar.DATE, mNextDate.getDate()+1);

            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
        }
        Log.d("getAlarmDetail", "Alarm on : "+new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(c.getTime()));
        mHoradao.setDate(c.getTimeInMillis());
        return mHoradao;
    }

    /**
     * Builds back-to-back slots for the day: each matching row becomes a Muhurat that starts where
     * the previous one ended and lasts hDijit milliseconds. With start at 6:00 AM and hDijit of
     * one hour, the rows give 6–7, 7–8 and so on. Language 0 reads the English columns, 1 the
     * Hindi ones, and any other value reads column 0 for both name and description.
     */
    public ArrayList<Muhurat> getHoraGPS(String mDay, int language, Date start, long hDijit){
        ArrayList<Muhurat> mDetail = new ArrayList<>();
        try{
            SQLiteDatabase select_db = mHelper.openDataBase();
            String query = "Select  * from hora WHERE day LIKE ?";

            Cursor cursor = select_db.rawQuery(query, new String[]{"%" + mDay + "%"});

            int hora = 0;
            int hora_desc = 0;

            switch (language) {
                case 0:
                    hora = cursor.getColumnIndex("hora");
                    hora_desc = cursor.getColumnIndex("hora_desc_eng");
                    break;
                case 1:
                    hora = cursor.getColumnIndex("horahindi");
                    hora_desc = cursor.getColumnIndex("hora_desc");
                    break;
                default:
                    hora = 0;
                    hora_desc = 0;
                    break;
            }

            // On a fresh cursor, moveToNext lands on the first row, so no moveToFirst is needed.
            while (cursor.moveToNext()) {

                Muhurat mMur = new Muhurat();
                mMur.setMuhurat(cursor.getString(hora));
                mMur.setStart(start);
                Date end = new Date(start.getTime()+hDijit);
                mMur.setEnd(end);
                mMur.setDesc(cursor.getString(hora_desc));

                mDetail.add(mMur);
                // Reassigning the parameter chains each slot to the end of the one before.
                start = end;
            }

            cursor.close();
            select_db.close();

        } catch (Exception ex){
            ex.printStackTrace();
        }
        return mDetail;
    }

    /**
     * Returns one map per row of the day, with keys StartTime, EndTime, Hora and Description,
     * choosing the name columns by language the same way getHoraGPS does. Opening the database
     * happens outside the try, so a failure to open reaches the caller.
     */
    public ArrayList<HashMap<String, String>> getHoraChart(String mDay, int language){
        ArrayList<HashMap<String, String>> mHoraChart = new ArrayList<>();
        SQLiteDatabase select_db = mHelper.openDataBase();
        try {
            String query = "Select * from hora WHERE day LIKE ?";

            Cursor cursor = select_db.rawQuery(query, new String[]{"%" + mDay + "%"});

            if (cursor != null) {
                cursor.moveToFirst();
                int startTimeIndex = cursor.getColumnIndex("starttime");
                int endTimeIndex = cursor.getColumnIndex("endtime");

                int hora = 0;
                int hora_desc = 0;

                switch (language) {
                    case 0:
                        hora = cursor.getColumnIndex("hora");
                        hora_desc = cursor.getColumnIndex("hora_desc_eng");
                        break;
                    case 1:
                        hora = cursor.getColumnIndex("horahindi");
                        hora_desc = cursor.getColumnIndex("hora_desc");
                        break;
                    default:
                        hora = 0;
                        hora_desc = 0;
                        break;
                }

                // On an empty cursor moveToFirst fails and isFirst is false, so the loop is
                // skipped and the list comes back empty.
                if (cursor.isFirst()) {
                    do {

                        HashMap<String, String> map = new HashMap<>();
                        map.put("StartTime", cursor.getString(startTimeIndex));
                        map.put("EndTime", cursor.getString(endTimeIndex));
                        map.put("Hora", cursor.getString(hora));
                        map.put("Description", cursor.getString(hora_desc));
                        mHoraChart.add(map);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                select_db.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mHoraChart;
    }

    /**
     * Gives every row's start and end text with no day filter; updateReminder builds its updates
     * from this list.
     */
    public ArrayList<HashMap<String, String>> getHoraChart(){
        ArrayList<HashMap<String, String>> mHoraChart = new ArrayList<>();
        SQLiteDatabase select_db = mHelper.openDataBase();
        try {

            String query = "Select * from hora";

            Cursor cursor = select_db.rawQuery(query, null);

            if (cursor != null) {
                cursor.moveToFirst();
                int startTimeIndex = cursor.getColumnIndex("starttime");
                int endTimeIndex = cursor.getColumnIndex("endtime");

                if (cursor.isFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("StartTime", cursor.getString(startTimeIndex));
                        map.put("EndTime", cursor.getString(endTimeIndex));
                        mHoraChart.add(map);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                select_db.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mHoraChart;
    }

    /**
     * Adds two numeric columns, then, for each row, parses its start and end text into 1970
     * clock-time milliseconds and writes them to every row whose starttime contains that start
     * text. The ALTER statements are outside any try, so if they throw (for example, when a column
     * already exists) the method stops before any row is updated.
     */
    public void updateReminder(){
        SQLiteDatabase mSQLWrite = mHelper.getWritableDatabase();
        String addStartTimeLong = "ALTER TABLE hora ADD starttime_long unixtime";
        mSQLWrite.execSQL(addStartTimeLong);
        String addEndTimeLong = "ALTER TABLE hora ADD endtime_long unixtime";
        mSQLWrite.execSQL(addEndTimeLong);
        mSQLWrite.close();

        ArrayList<HashMap<String, String>> mHoraChart = getHoraChart();
        for(int i=0; i<mHoraChart.size(); i++){
            HashMap<String, String> map = mHoraChart.get(i);
            try {
                Log.d("updateReminder", "update profile detail");
                SQLiteDatabase mSQLWrite1 = mHelper.getWritableDatabase();

                ContentValues mCV = new ContentValues();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", new Locale("en"));

                // For example, "06:00 AM" is stored as six hours after midnight on 1 January 1970,
                // local time.
                mCV.put("starttime_long", sdf.parse(map.get("StartTime")).getTime());
                mCV.put("endtime_long", sdf.parse(map.get("EndTime")).getTime());

                String whereC = "starttime LIKE ?";

                // A start text shared by several rows updates all of them, once for each time it
                // appears in the list.
                mSQLWrite1.update("hora", mCV, whereC, new String[]{"%" + map.get("StartTime") + "%"});

                mSQLWrite1.close();
            } catch (Exception ex) {
                ex.printStackTrace();

                Log.d("update acc detail", "data not undated");
            }
        }
    }

    /**
     * Returns the first row, for the listed horas on curDay or startDay, whose end comes after
     * curTime. hora goes into the IN list exactly as given, so it must already be a
     * comma-separated SQL list. curTime has to be a 1970 clock time like endtime_long, or the
     * comparison means nothing. When no row matches, an unfilled ReminderDao is returned.
     */
    public ReminderDao getHoraAlarm(String hora, int curDay, int startDay, long curTime, boolean isStartDay){

        ReminderDao mHoradao = new ReminderDao();
        SQLiteDatabase select_db = mHelper.openDataBase();
        try {
            String query = "Select * from hora where hora IN ("+hora+")"+" and weak_day IN ('"+curDay+"', '"+startDay+"') and endtime_long > ? order by weak_day, endtime_long limit 1";
            // Either way, curDay's rows sort ahead of startDay's: ascending when startDay is
            // greater, descending when it is smaller. For example, curDay 6 with startDay 0 sorts
            // descending, so day 6 comes first.
            if(startDay <curDay) {
                query = "Select * from hora where hora IN ("+hora+")"+" and weak_day IN ('"+curDay+"', '"+startDay+"') and endtime_long > ? order by weak_day desc, endtime_long limit 1";
            }

            Cursor cur = select_db.rawQuery(query, new String[]{String.valueOf(curTime)});

            if(cur!=null) {
                Log.d("getHoraAlarm: "+curTime, "cur: " + cur.getCount() + " sql: "+query);
                cur.moveToFirst();

                if (cur.isFirst()) {
                    long alDate = cur.getLong(cur.getColumnIndex("starttime_long"));

                    Date mNextDate = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(alDate);
                    // alday is the stored value's day of the month, read before today's date
                    // replaces it; only the hour and minute are kept.
                    int alday = c.get(Calendar.DATE);
                    c.set(Calendar.MONTH, mNextDate.getMonth());
                    c.set(Calendar.YEAR, mNextDate.getYear()+ 1900);
                    c.set(Calendar.DATE, mNextDate.getDate());

                    // The shifts add up: isStartDay moves back one day, a row from startDay moves
                    // forward one, and a stored value on day 2 of its month moves forward one
                    // more.
                    if(isStartDay){
                        c.add(Calendar.DATE, -1);
                    }

                    if(cur.getLong(cur.getColumnIndex("weak_day")) == startDay){
                        c.add(Calendar.DATE, 1);
                    }
                    if(alday == 2){
                        c.add(Calendar.DATE, 1);
                    }
                    Log.d("war: "+cur.getString(cur.getColumnIndex("day"))+" start: "+cur.getString(cur.getColumnIndex("starttime")),
                            "Alarm Date: "+c.getTime());

                    mHoradao.setAlarmDate(c.getTimeInMillis());
                    mHoradao.setSubject(cur.getString(cur.getColumnIndex("hora")));
                    mHoradao.setDesc(cur.getString(cur.getColumnIndex("hora_desc_eng")));
                    mHoradao.setRmndrType(1);
                }
                cur.close();
                select_db.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mHoradao;
    }
}
