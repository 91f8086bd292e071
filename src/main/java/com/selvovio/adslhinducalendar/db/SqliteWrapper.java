package com.selvovio.adslhinducalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SQLiteOpenHelper around a prebuilt database shipped in the app assets. onCreate and onUpgrade
 * are empty, so schema and data come only from the copied file.
 */
public class SqliteWrapper extends SQLiteOpenHelper
{
	private String APP_NAME;

	private String DB_NAME;
	private String DB_PATH = null;

	private static SqliteWrapper _sqliteWrappers = null;
	private final Context myContext;

	/**
	 * Copies the stream to the file in 2048-byte chunks, replacing any existing file. An error
	 * while copying is logged, the partial file deleted and the error thrown on. The caller keeps
	 * ownership of is, which is not closed here.
	 */
	public static void writeBytesToFile(InputStream is, File file) throws IOException
	{
		FileOutputStream fos = null;
		try
		{
			byte[] data = new byte[2048];
			int nbread = 0;
			fos = new FileOutputStream(file);
			while ((nbread = is.read(data)) > -1)
			{
				fos.write(data, 0, nbread);
			}
		}
		catch (Exception ex)
		{
			Log.d("Exception",""+ex);
			ex.printStackTrace();
			file.delete();
			throw new IOException(ex);
		}
		finally
		{
			if (fos != null)
			{
				fos.close();
			}
		}
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 * @param appname
	 * @param dbname
	 * @param cursorFactory
	 * @param version
	 */
	private SqliteWrapper(Context context, String appname, String dbname, SQLiteDatabase.CursorFactory cursorFactory, int version)
	{
		super(context, dbname, cursorFactory, version);
		this.myContext = context;
		APP_NAME = appname;
		DB_NAME = dbname;
		DB_PATH = "/data/data/" + "com.selvovio.adslhinducalendar" + "/databases/" + DB_NAME;
	}

	/**
	 * Check the database exists or not
	 */
	private boolean checkDataBase()
	{
		// Returns true only when the file opens read-write. A missing file surfaces as
		// SQLiteException, is logged, and gives false.
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			if (checkDB != null)
			{
				checkDB.close();
				return true;
			}
		}
		catch (SQLiteException e)
		{
			System.err.println("checkDataBase: database doesn't exist yet");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 */
	private void copyDataBase() throws IOException
	{
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		writeBytesToFile(myInput, new File(outFileName));
		myInput.close();

	}

	/**
	 * Every call builds a new helper and replaces the shared one. Code holding an earlier instance
	 * keeps the old one.
	 */
	public static SqliteWrapper getInstance(Context context, String appname, String dbname, SQLiteDatabase.CursorFactory cursorFactory, int version)
	{
		_sqliteWrappers = new SqliteWrapper(context, appname, dbname, cursorFactory, version);

		return _sqliteWrappers;
	}

	/**
	 * appname is ignored. Returns the instance from the last full getInstance call, or null before
	 * any such call.
	 */
	public static SqliteWrapper getInstance(String appname)
	{

		if (_sqliteWrappers == null)
			System.err.println("Returning null SqliteWrapper");

		return _sqliteWrappers;
	}

	@Override
	public void close()
	{
		super.close();
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException
	{
		try
		{
			// getWritableDatabase runs first so that the helper creates its database file and
			// folder before the asset bytes are written over it.
			this.getWritableDatabase();
			copyDataBase();
		}
		catch (IOException e)
		{
			// A copy failure becomes an Error, which handlers catching Exception do not intercept.
			throw new Error("Error copying database");
		}
	}

	public String getAPP_NAME()
	{
		return APP_NAME;
	}

	public String getDB_NAME()
	{
		return DB_NAME;
	}

	public String getDB_PATH()
	{
		return DB_PATH;
	}

	@Override
	public void onCreate(SQLiteDatabase arg0)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2)
	{

	}

	public void setAPP_NAME(String APP_NAME)
	{
		this.APP_NAME = APP_NAME;
	}

	/**
	 * Changes only the name used for later asset copies and file paths. The helper keeps the name
	 * it was constructed with.
	 */
	public void setDB_NAME(String dB_NAME)
	{
		DB_NAME = dB_NAME;
	}

	public void setDB_PATH(String dB_PATH)
	{
		DB_PATH = dB_PATH;
	}
}
