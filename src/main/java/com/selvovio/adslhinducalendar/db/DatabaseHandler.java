package com.selvovio.adslhinducalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's own events, in a database of their own: the asset databases are copied anew at every
 * start.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context context) {
		super(context, "HinduCalendarEvents.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Event (EventID INTEGER PRIMARY KEY AUTOINCREMENT, EventTitle TEXT,"
				+ " EventDesc TEXT, EventDate INTEGER, ReminderType INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
