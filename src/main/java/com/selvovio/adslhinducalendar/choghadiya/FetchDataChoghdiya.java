package com.selvovio.adslhinducalendar.choghadiya;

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
import java.util.Locale;

/**
 * Reads the day_choghadiya and night_choghadiya tables, eight rows a weekday each in choghadiya
 * order; the twin of hora/FetchDataHora. Times are "hh:mm a" text and epoch-day milliseconds
 * (starttime_long, endtime_long), rows after midnight one day on.
 */
public class FetchDataChoghdiya {

    private DatabaseHelperChoghadiya mHelper = HinduCalendarApp.getDbHelperChoghdiya();

    public FetchDataChoghdiya() {
        try {
            mHelper.createDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One slot per row of that weekday, back to back from start, slot milliseconds each. language
     * 0 gives the English names, 1 the Hindi ones.
     */
    public ArrayList<Muhurat> getChoghadiyaGPS(String table, String mDay, int language, Date start, long slot) {
        ArrayList<Muhurat> mDetail = new ArrayList<>();
        try {
            SQLiteDatabase select_db = mHelper.openDataBase();
            Cursor cursor = select_db.rawQuery("Select * from " + table + " WHERE day LIKE ?",
                    new String[]{"%" + mDay + "%"});
            int name = cursor.getColumnIndex(language == 0 ? "choghadiya" : "choghadiyahindi");
            int desc = cursor.getColumnIndex(language == 0 ? "choghadiya_desc_eng" : "choghadiya_desc");
            while (cursor.moveToNext()) {
                Muhurat mMur = new Muhurat();
                mMur.setMuhurat(cursor.getString(name));
                mMur.setDesc(cursor.getString(desc));
                mMur.setStart(start);
                start = new Date(start.getTime() + slot);
                mMur.setEnd(start);
                mDetail.add(mMur);
            }
            cursor.close();
            select_db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mDetail;
    }

    /**
     * Like FetchDataHora.getHoraAlarm over the given table: the first slot named in the quoted list
     * that has not ended at curTime on curDay, else on nextDay. Its alarm date is 0 when none is.
     */
    public ReminderDao getChoghadiyaAlarm(String table, String names, int curDay, int nextDay, long curTime, boolean isStartDay) {
        ReminderDao mDao = new ReminderDao();
        try {
            SQLiteDatabase select_db = mHelper.openDataBase();
            // a week that wraps (Saturday to Sunday) puts curDay first by sorting descending
            String order = nextDay < curDay ? "weak_day desc" : "weak_day";
            Cursor cur = select_db.rawQuery("Select * from " + table + " where choghadiya IN (" + names
                    + ") and weak_day IN (?, ?) and endtime_long > ? order by " + order + ", endtime_long limit 1",
                    new String[]{String.valueOf(curDay), String.valueOf(nextDay), String.valueOf(curTime)});
            if (cur.moveToFirst()) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(cur.getLong(cur.getColumnIndex("starttime_long")));
                // day 2 of the epoch: the slot lies after midnight
                int alday = c.get(Calendar.DATE);
                Date today = new Date();
                c.set(today.getYear() + 1900, today.getMonth(), today.getDate());
                if (isStartDay) {
                    c.add(Calendar.DATE, -1);
                }
                if (cur.getInt(cur.getColumnIndex("weak_day")) == nextDay) {
                    c.add(Calendar.DATE, 1);
                }
                if (alday == 2) {
                    c.add(Calendar.DATE, 1);
                }
                Log.d("getChoghadiyaAlarm", table + ": " + c.getTime());
                mDao.setAlarmDate(c.getTimeInMillis());
                mDao.setSubject(cur.getString(cur.getColumnIndex("choghadiya")));
                mDao.setDesc(cur.getString(cur.getColumnIndex("choghadiya_desc_eng")));
            }
            cur.close();
            select_db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mDao;
    }

    /** The next start of the named choghadiya, by day or by night, from now. */
    public HoraDao getAlarmDetail(String name) {
        HoraDao mHoradao = new HoraDao();
        mHoradao.setHeader(name);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", new Locale("en"));
            Date now = new Date();
            long time = sdf.parse(sdf.format(now)).getTime();
            // before 06:00 the night of the day before is still running
            boolean early = time < sdf.parse("06:00 AM").getTime();
            int day = (now.getDay() + (early ? 6 : 0)) % 7;
            ReminderDao next = null;
            for (String table : new String[]{"day_choghadiya", "night_choghadiya"}) {
                ReminderDao dao = getChoghadiyaAlarm(table, "'" + name.replace("'", "''") + "'", day,
                        (day + 1) % 7, early ? time + 86400000L : time, early);
                if (dao.getAlarmDate() != 0 && (next == null || dao.getAlarmDate() < next.getAlarmDate())) {
                    next = dao;
                }
            }
            if (next != null) {
                mHoradao.setDate(next.getAlarmDate());
                mHoradao.setStartTime(sdf.format(new Date(next.getAlarmDate())));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mHoradao;
    }
}
