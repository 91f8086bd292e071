/*
 * Stores and reads user reminders in the Event table through the shared database helper held in
 * handler. insertReminder and deleteEvent write rows. getAllReminder, getReminder and
 * getAlarmReminder each scan every Event row and shape it differently: a full list, the
 * day-of-month entries for one month, or the single next upcoming occurrence. Each method opens
 * its own connection and closes it after a normal run. SQLite errors are logged, so callers get an
 * empty, partial or default result rather than an exception.
 */
package com.selvovio.adslhinducalendar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FetchEvent {

	/**
	 * Taken from the application when the object is built and shared by every method below.
	 */
	DatabaseHandler handler = HinduCalendarApp.getDBHandler();
	/**
	 * Writes one row from the reminder's subject, description, date and type. The row id returned
	 * by insert is discarded, and any failure, including a failed open, is only printed, so the
	 * caller cannot tell whether the row was stored.
	 */
	public void insertReminder(ReminderDao reminder)
	{
		try
		{
			Log.d("insertReminder", "insertReminder");
			
			SQLiteDatabase db = handler.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("EventTitle",  reminder.getSubject());
			values.put("EventDesc", reminder.getDesc());
			values.put("EventDate", reminder.getDate());
			values.put("ReminderType", reminder.getRmndType());
			
			// Inserting Row
			db.insert("Event", null, values);
			db.close(); // Closing database connection
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns every stored reminder in cursor order. It is empty when the table has no rows or the
	 * database cannot be opened.
	 */
	public ArrayList<ReminderDao> getAllReminder(){
		ArrayList<ReminderDao> arylst = new ArrayList<ReminderDao>();
		SQLiteDatabase myDataBase = null;

		try {

			myDataBase = handler.getReadableDatabase();
			Cursor cursor = myDataBase.rawQuery("SELECT * FROM Event", null);
			Log.d("getAllReminder", "cursor size = " + cursor.getCount());

			if(cursor.moveToFirst()){
				// Column positions are looked up once, since they are the same for every row of
				// the cursor.
				int idOfData = cursor.getColumnIndex("EventID");
				int subject = cursor.getColumnIndex("EventTitle");
				int desc = cursor.getColumnIndex("EventDesc");
				int date = cursor.getColumnIndex("EventDate");
				int type = cursor.getColumnIndex("ReminderType");
				do{
					ReminderDao reminder = new ReminderDao();
					long dateval = cursor.getLong(date);
					String desc1 = cursor.getString(desc);
					String subject1 = cursor.getString(subject);
					int id1 = cursor.getInt(idOfData);

					reminder.setRmndrType(cursor.getInt(type));
					reminder.setDate(dateval);
					reminder.setDesc(desc1);
					reminder.setSubject(subject1);
					reminder.setId(id1);
					
					arylst.add(reminder);



				}while(cursor.moveToNext());
			}
			cursor.close();
			myDataBase.close();

		}catch (SQLiteException sqe) {
			Log.e(this.getClass().getSimpleName(), "Could not create or Open the database");
		}

		return arylst;
	}
	/**
	 * Keeps only events whose stored date falls in month, which is zero-based as returned by
	 * Date.getMonth in the device time zone. For example, an event on 14 January matches month 0
	 * and gets xdayofmonth 14. The title fills both the festival and the Hindi festival fields.
	 */
	public Vector<FestivalDao> getReminder(int month){
		Vector<FestivalDao> vector = new  Vector<FestivalDao>();
		
		SQLiteDatabase myDataBase = null;

		try {

			myDataBase = handler.getReadableDatabase();
			Cursor cursor = myDataBase.rawQuery("SELECT * FROM Event", null);
			Log.d("getAllReminder", "cursor size = " + cursor.getCount());

			if(cursor.moveToFirst()){				
				int subject = cursor.getColumnIndex("EventTitle");
				int desc = cursor.getColumnIndex("EventDesc");
				int date = cursor.getColumnIndex("EventDate");
				int type = cursor.getColumnIndex("ReminderType");
				do{
					Date d=new Date(cursor.getLong(date));
					FestivalDao festivalDao = null;
				if(month==d.getMonth()){
					festivalDao=new FestivalDao();
					String subject1 = cursor.getString(subject);

					festivalDao.setFestival(subject1);
					festivalDao.setFestivalHindi(subject1);
					festivalDao.setXdayofmonth(d.getDate());
					festivalDao.setXmonth(month);
					vector.add(festivalDao);
				}
				}while(cursor.moveToNext());
			}
			cursor.close();
			myDataBase.close();

		}catch (SQLiteException sqe) {
			Log.e(this.getClass().getSimpleName(), "Could not create or Open the database");
		}

		return vector;
	}
	/**
	 * Finds the soonest future yearly occurrence of any stored event, measured from today in epoch
	 * milliseconds. Each date is moved to the current year, or to the next year if that moment is
	 * not after today. The smallest result wins.
	 */
	public ReminderDao getAlarmReminder(long today){
		Cursor cursor = null;
		ReminderDao reminder = new ReminderDao();
		SQLiteDatabase myDataBase = null;
		Calendar calender;
		long timeInMillis;
		try {

			myDataBase = handler.getReadableDatabase();
			cursor = myDataBase.rawQuery("SELECT * FROM Event", null);
			Log.d("getAlarmReminder "+cursor.getCount(), "today: "+today);
			if(cursor.moveToFirst()){
				int idOfData = cursor.getColumnIndex("EventID");
				int subject = cursor.getColumnIndex("EventTitle");
				int desc = cursor.getColumnIndex("EventDesc");
				int date = cursor.getColumnIndex("EventDate");
				int type = cursor.getColumnIndex("ReminderType");

				calender=Calendar.getInstance();
				int thisyear=calender.get(Calendar.YEAR);
				long nextyear=0;
				do{
					// Only the year is replaced, so month, day and time of day are kept. For
					// example, with today on 10 March, a 5 March event becomes 5 March next year,
					// and a 20 April event becomes 20 April this year and is chosen.
					calender.setTimeInMillis(cursor.getLong(date));
					calender.set(Calendar.YEAR,thisyear);
					timeInMillis = calender.getTimeInMillis();
					if(timeInMillis<=today){
						calender.add(Calendar.YEAR,1);
						timeInMillis = calender.getTimeInMillis();
					}
					// A nextyear of 0 means no candidate yet. The strict comparison keeps the
					// earlier row when two events fall on the same moment.
					if(nextyear==0||nextyear>timeInMillis){
						String desc1 = cursor.getString(desc);
						String subject1 = cursor.getString(subject);
						int id1 = cursor.getInt(idOfData);
						reminder=new ReminderDao();
						reminder.setId(id1);
						reminder.setRmndrType(type);
						reminder.setDate(timeInMillis);
						reminder.setDesc(desc1);
						reminder.setSubject(subject1);
						reminder.setAlarmDate(timeInMillis);
						reminder.setRmndrType(0);
						nextyear=timeInMillis;
						Log.d("if time: "+timeInMillis, "date: "+timeInMillis);

					}
					else {
						Log.d( "else time: " + nextyear, "date: " + timeInMillis);
						timeInMillis=nextyear;
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
			myDataBase.close();

		}catch (SQLiteException sqe) {
			Log.e(this.getClass().getSimpleName(), "Could not create or Open the database");
			sqe.printStackTrace();
		}

		// If there are no rows or the open fails, this is the blank ReminderDao created at the
		// start.
		return reminder;
	}
	/**
	 * Returns the number of rows deleted. This is 0 when no row has that EventID or the delete
	 * throws.
	 */
	public int deleteEvent(int rowID)
	{
		int result = 0;
		try
		{	
			Log.d("in fetch data insert acc detail", "delete acc detail");

			SQLiteDatabase db = handler.getWritableDatabase();
			result=db.delete("Event", "EventID=" + rowID, null);
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("delete acc detail", "data not deleted");
		}

		return result;
	}
}
