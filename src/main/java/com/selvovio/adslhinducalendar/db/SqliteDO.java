package com.selvovio.adslhinducalendar.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;

import java.util.Iterator;
import java.util.Vector;

/**
 * This is a general purpose Data Object to provide interface with Sqlite
 * 
 * It requires you to subclass a type of object which represents the
 * individual record to be persisted. You also need to implement a class
 * which can process a CursorRow and turn it in to the class
 * 
 */
public abstract class SqliteDO<T>
{
	private final static String TAG = "SqliteDO";
	private SQLiteDatabase handle = null;
	private String dbName;

	/**
	 * Constructor
	 * 
	 * @param dbname
	 *            is the Sqlite database
	 */
	public SqliteDO(String dbname)
	{
		this.dbName = dbname;
	}

	/**
	 * clean
	 * 
	 * @param record
	 */
	public boolean clean(T record)
	{
		String query = buildCleanQuery(record);

		// A null query from the subclass counts as failure, the same as a failed execute.
		if (query != null && execute(query))
		{
			return true;
		}

		System.err.println("SqliteWrapper: clean: returning false");

		return false;
	}

	/**
	 * buildCleanQuery
	 * 
	 * @param record
	 */
	protected abstract String buildCleanQuery(T record);

	/**
	 * closeDb
	 */
	void closeDb()
	{
		// Returns at once when no handle is open, so repeated calls do nothing.
		if (this.handle == null)
			return;

		try
		{
			this.handle.close();
			this.handle = null;
		}
		catch (SQLiteException e)
		{
			System.err.println("SqliteDO: closeDb failed");

			e.printStackTrace();
		}
	}

	/**
	 * execute
	 * 
	 * @param query
	 * @return result boolean
	 */
	protected boolean execute(String query)
	{
		Log.d(TAG, "SqliteWrapper:execute " + query);

		// Returns false when the database cannot be opened or execSQL throws an SQLException.
		try
		{
			if (openDb() == true)
			{
				this.handle.execSQL(query);

				System.err.println("SqliteWrapper: execute: returning false");
			}
			else
			{
				return false;
			}

			closeDb();
		}
		catch (SQLException e)
		{
			System.err.println("SqliteWrapper: execSQL failed");

			return false;
		}

		return true;
	}

	/**
	 * executeQuery
	 * 
	 * @param query
	 * @return result list
	 */
	protected Vector executeQuery(String query, String... args)
	{
		// Stays null when openDb fails, so callers must handle null as well as an empty vector.
		Vector result = null;
		
		Log.d(TAG, "SqliteWrapper: executeQuery: " + query);

		if (openDb() == true)
		{
			Cursor cursor = handle.rawQuery(query, args);
			if (cursor != null)
			{
				Log.d("", "cursor size = "+cursor.getCount());
				result = new Vector();
				for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext())
				{
					T t = null;
					try
					{
						t = processRow(cursor);
					}
					catch (Exception e)
					{
						// a row that cannot be read is left out
						e.printStackTrace();
						continue;
					}
					
					result.add(t);
					
				}
				cursor.close();
			}

			// Each query opens and closes its own connection; no handle is kept between calls.
			handle.close();
		}

		return result;
	}

	/**
	 * openDb
	 * 
	 * @return handle boolean
	 */
	boolean openDb()
	{
		// Cleared first so that a failed open never leaves an earlier handle in place.
		this.handle = null;

		// The file path comes from the app-wide SqliteWrapper. Returns false if that has not been
		// created yet.
		SqliteWrapper helper = HinduCalendarApp.getDbHelper();

		if (helper == null)
			return false;

		try
		{
			String myPath = helper.getDB_PATH() + helper.getDB_NAME();
			// Opening read-write without CREATE_IF_NECESSARY, so the file must already exist or
			// SQLiteException is thrown.
			this.handle = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

			System.err.println("SqliteWrapper: openDb: returning false");

		}
		catch (SQLiteException e)
		{
			System.err.println("SqliteDO: openDb failed");

			e.printStackTrace();
			this.handle = null;
			return false;
		}

		return true;
	}

	/**
	 * processRow
	 * 
	 * @param cursor
	 * @return record object
	 */
	protected abstract T processRow(Cursor cursor);

	/**
	 * store
	 * 
	 * Only the first record of the list is stored.
	 * 
	 * @param records
	 * @return result
	 */
	public boolean store(Vector<T> records)
	{
		Iterator<T> iterator = records.iterator();
		if (iterator.hasNext())
		{
			T record = iterator.next();

			String query = buildStoreQuery(record);
			if (query != null)
			{
				return execute(query);
			}
			else
			{
				System.err.println("SqliteWrapper:store: query was null");
			}
		}

		return false;
	}

	/**
	 * buildStoreQuery
	 * 
	 * @param record
	 */
	protected abstract String buildStoreQuery(T record);

}
