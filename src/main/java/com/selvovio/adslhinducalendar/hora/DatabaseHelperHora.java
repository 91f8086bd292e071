package com.selvovio.adslhinducalendar.hora;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelperHora extends SQLiteOpenHelper {

    String DB_PATH = null;
    private String DB_NAME = "hora";
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public DatabaseHelperHora(Context context) {
        this(context, "hora");
    }

    /** For another asset database of the same kind, e.g. the choghadiya one. */
    protected DatabaseHelperHora(Context context, String name) {
        super(context, name, null, 1);
        this.myContext=context;
        DB_NAME = name;
        DB_PATH ="/data/data/com.selvovio.adslhinducalendar/databases/" + DB_NAME;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * @throws IOException
     */
    public void createDataBase() throws IOException{

    boolean dbExist = checkDataBase();
    // The asset copy happens only when the file check fails. getReadableDatabase makes the
    // framework create the databases folder and an empty file, which copyDataBase then overwrites.
    if(!dbExist){
    //By calling this method empty database will be created into the default
    // system path of your application so we can overwrite that database with
    // our database.
        this.getReadableDatabase();

        try {
            copyDataBase();
        } catch (Exception e) {

            // Any copy failure is rethrown as an Error rather than a checked exception.
            throw new Error("Error copying database");
        }
    }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

    try {
        String myPath = DB_PATH+DB_NAME;
        File file = new File(myPath);
        return file.exists();
    } catch (Exception e) {
    e.printStackTrace();
        return false;
    }

}

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering byte stream.
     * @throws IOException
     */
    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName =DB_PATH+DB_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream. Each chunk of up to 1024 bytes is written as
        // it is read.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    //Open the database, so we can query it
    public SQLiteDatabase openDataBase() {

        try {
            String mPath = DB_PATH+DB_NAME;
            Log.d("DatabaseHelper", "path to db= "+mPath);
            // The database is opened read-only. On failure null is returned, so callers must check
            // for it.
            myDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
            return myDataBase;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /*
     * Method to pass a query on our database and return the resulting cursor
	 */
    public Cursor query(String  selection, String[] selectionArgs, String groupBy,
                        String[] columns, String having, String table, String sortOrder) {
         // Always returns every row and column of table HORA, whatever arguments are passed.
         return myDataBase.query("HORA", null,
                 null, null, null, null, null);
    }

    /**
     * There is nothing to create or upgrade here, because the schema comes from the copied asset
     * file at version 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
