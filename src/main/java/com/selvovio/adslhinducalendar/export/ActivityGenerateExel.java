/*
 * Exports festival or reminder rows to an .xls workbook on external storage and then offers to
 * open it. The first constructor copies the caller's header, column names, festival list, reminder
 * list and table kind (mIndex) into static fields, and loads the month, tithi and paksha name
 * arrays that the later steps read. exel() checks the storage state and, when it is usable, starts
 * Task. Task builds and writes the workbook off the main thread through insertData() and
 * createTable(), then on the main thread reports the outcome and calls openExel() with the static
 * path that insertData() set. Because the fields are static, each new construction overwrites what
 * earlier instances left.
 */
package com.selvovio.adslhinducalendar.export;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.PdfDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.FontFormatting;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.util.CellRangeAddress;

public class ActivityGenerateExel {

    /**
     * Shared static state: a later construction replaces these for every instance, including a
     * Task still running for an earlier export.
     */
    private static Context mContext;
    private static List<FestivalDao> mValues;
    private static PdfDao mHeader;
    private static List<String> mColmns;
    /**
     * Set by insertData() and read by createTable(), so createTable() needs insertData() to have
     * created the sheet first.
     */
    private HSSFSheet firstSheet;
    /**
     * Chooses the table layout in createTable(): 1 is festivals with names, 2 is festivals without
     * names, 3 is reminders; any other value leaves only the column-name row.
     */
    private static int mIndex;
    private static ArrayList<ReminderDao> mval =new ArrayList<>();
    private static String[] mHinduMonth;
    private static String[] mTithies;
    private static String[] mPaksha;
    /**
     * Full path of the last written file, or null after a failed write; onPostExecute relies on
     * null to report the error.
     */
    private static String path;
    private static boolean isEnglish;

    public ActivityGenerateExel(Context context, PdfDao header, ArrayList<String> col,
                                Vector<FestivalDao> val, ArrayList<ReminderDao> rem_val, int mindex) {
        mContext = context;
        mHeader = header;
        mColmns = col;
        mValues = val;
        mIndex = mindex;
        mval = rem_val;
        // The language flag is read once here, so switching language afterwards does not change
        // column B of this export.
        isEnglish= MainActivity.mLanguageEn;
        Resources resources = mContext.getResources();
        mHinduMonth=resources.getStringArray(R.array.month_list);
        mTithies=resources.getStringArray(R.array.tithi_list);
        mPaksha=resources.getStringArray(R.array.paksha_list);

    }

    /**
     * Sets no fields; exel() on an instance made only this way works from whatever the static
     * fields already hold.
     */
    public ActivityGenerateExel(Context context, List<ReminderDao> reminderDBList,
                                String name, long time) {
    }

    public void exel() {
        checkSDCard();
    }

    /**
     * Only a mounted, writable state reaches the background Task; other states show a toast and
     * nothing is written.
     */
    private void checkSDCard() {
        String state = Environment.getExternalStorageState();
        Log.v("db export", "storage state is " + state);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(mContext.getApplicationContext(), "Sorry! SD card not found.", Toast.LENGTH_LONG).show();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Toast.makeText(mContext.getApplicationContext(), "Please! Insert sd card ", Toast.LENGTH_LONG).show();
        } else {
            // AsyncTask keeps building the workbook and writing the file off the main thread.
            new Task().execute();
        }
    }

    private void openExel() {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The Excel MIME type lets the chooser list apps that can open .xls files.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
        Intent chooser = Intent.createChooser(intent, "Open File");
        try {
            // mContext may be any Context, not necessarily an Activity, so the chooser is started
            // as a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app handles the file the exception is swallowed, and the user sees only the
            // earlier success toast.
            mContext.startActivity(chooser);
        } catch (ActivityNotFoundException e) {

        }
    }


    /**
     * Lays out the sheet top to bottom: title in B1, generation time in A2, header text in A3,
     * column names in row index 4 and data from row index 5 on, then writes the file.
     */
    private void insertData() {
        CellStyle cellStyle;
        HSSFWorkbook workbook = new HSSFWorkbook();
        firstSheet = workbook.createSheet("Hindu Calendar");

        cellStyle = firstSheet.getWorkbook().createCellStyle();
        cellStyle.setDataFormat((short) BuiltinFormats.getBuiltinFormat("d-mmm"));

        Row row1 = firstSheet.createRow(0);
        Cell cell = row1.createCell(1);
        cell.setCellValue("Hindu Calendar");

        Row row2 = firstSheet.createRow(1);
        cell = row2.createCell(0);
        cell.setCellValue("Report generated on: " + new Date());

        // Row index 4 leaves row index 3 empty between the header line and the column names.
        createTable(mHeader.getFirst() + " : " + mHeader.getSecond(), 4, false);

        FileOutputStream out = null;
        try {
            String currentdateTime = getCurrentTime();
            // Files go to HinduCalendar/excel under the external storage root; mkdirs() also
            // creates missing parent folders.
            String getpath = Environment.getExternalStorageDirectory() + "/HinduCalendar/excel";
            File dir = new File(getpath);
            if (!dir.exists())
                dir.mkdirs();
            // Name is mHeader.getFirst() followed by getCurrentTime() and .xls, e.g. a first part
            // of Festivals gives Festivals_dt_<date>_tt_<HH-mm-ss>.xls.
            path = getpath + File.separator + mHeader.getFirst() + currentdateTime + ".xls";
            out = new FileOutputStream(path);
            workbook.write(out);
        } catch (IOException e) {
            e.printStackTrace();
            // nothing written to open
            path = null;
        } finally {
            try {
                if (out != null) {
                    // Flush and close run in finally so the stream is released whether or not
                    // write() failed; an error here is only logged.
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void createTable(String header, int rowindex, boolean i) {

        // Column names fill row rowindex from column A, one cell per entry in mColmns.
        int coloumnLength = mColmns.size();
        Row columnNamesRow = firstSheet.createRow(rowindex);
        Cell cell = null;
        for (int headerindex = 0; headerindex < coloumnLength; headerindex++) {
            cell = columnNamesRow.createCell(headerindex);
            cell.setCellValue(new HSSFRichTextString(mColmns.get(headerindex)));
        }
        int serial = 1;
        if (mIndex == 1) {
            for (FestivalDao val : mValues) {
                // Paksh, tithi and month from FestivalDao are 1-based and are turned into array
                // indexes here.
                int paksh = val.getPaksh()-1;
                int tithi = val.getTithi()-1;
                // Data rows start one below the column-name row. serial is also the 1-based
                // number written to column A.
                Row row = firstSheet.createRow(serial+rowindex);

                cell = row.createCell(0);
                cell.setCellValue("" + serial);

                // The tithi array is indexed as if it lists the first paksha's tithis followed by
                // the second's, so paksh index 1 shifts by 15: getPaksh() 2 and getTithi() 3 give
                // index 2 + 15 = 17.
                if(paksh==1){
                    tithi= tithi+15;
                }
                cell = row.createCell(1);
                // isEnglish picks the English or the Hindi festival name for column B.
                if(isEnglish) {
                    cell.setCellValue("" + val.getFestival());
                }else{
                    cell.setCellValue("" + val.getFestivalHindi());
                }
                cell = row.createCell(2);
                cell.setCellValue("" + mTithies[tithi]);
                cell = row.createCell(3);
                cell.setCellValue("" + mHinduMonth[val.getHmonth()-1]);
                cell = row.createCell(4);
                cell.setCellValue("" + mPaksha[paksh]);
                cell = row.createCell(5);
                cell.setCellValue(val.getDisplayDayMonthYear());
                serial++;
            }
        } else if (mIndex == 2) {
            for (FestivalDao val : mValues) {
                int paksh = val.getPaksh()-1;
                int tithi = val.getTithi()-1;
                Row row = firstSheet.createRow(serial+rowindex);

                cell = row.createCell(0);
                cell.setCellValue("" + serial);

                if(paksh==1){
                    tithi= tithi+15;
                }
                cell = row.createCell(1);
                cell.setCellValue("" + mTithies[tithi]);
                cell = row.createCell(2);
                cell.setCellValue("" + mHinduMonth[val.getHmonth()-1]);
                cell = row.createCell(3);
                cell.setCellValue("" + mPaksha[paksh]);
                cell = row.createCell(4);
                cell.setCellValue(val.getDisplayDayMonthYear());
                serial++;
            }
        } else if (mIndex == 3) {
            // Reminder rows: serial, subject, description, and the stored millisecond date shown
            // as dd/MM/yyyy in the device's default time zone.
            for (ReminderDao val : mval) {
                Row row = firstSheet.createRow(serial+rowindex);
                cell = row.createCell(0);
                cell.setCellValue("" + serial);
                long getDate = val.getDate();
                Log.d("DAte:", "" + val.getDate());
                String dateString = new SimpleDateFormat("dd/MM/yyyy").format(new Date(getDate));
                cell = row.createCell(1);
                cell.setCellValue(val.getSubject());
                cell = row.createCell(2);
                cell.setCellValue(val.getDesc());
                cell = row.createCell(3);
                cell.setCellValue(dateString);
                serial++;
            }
        }

        // The formula is relative to A2 and applied to A2:A4, so each cell there turns bold and
        // blue when its value minus today's date is 0 to 30 days.
        String formula = "AND(A2-TODAY()>=0,A2-TODAY()<=30)";
        SheetConditionalFormatting sheetCF = firstSheet.getSheetConditionalFormatting();
        ConditionalFormattingRule rule1 = sheetCF.createConditionalFormattingRule(formula);
        FontFormatting fontFmt = rule1.createFontFormatting();
        fontFmt.setFontStyle(false, true);
        fontFmt.setFontColorIndex(IndexedColors.BLUE.index);
        CellRangeAddress[] regions = {
                CellRangeAddress.valueOf("A2:A4")};
        sheetCF.addConditionalFormatting(regions, rule1);

        // Runs after the data rows; with rowindex 4 from insertData(), row index 2 is still empty,
        // so this only adds the header text in A3.
        Row headerRow = firstSheet.createRow(2);
        cell = headerRow.createCell(0);
        cell.setCellValue(header);

    }

    private Format systemDateFormat(Context mContext) {
        // Returns the device's short date format for the user's settings, whose separators may
        // include slashes.
        return DateFormat.getDateFormat(mContext.getApplicationContext());
    }

    private String getCurrentTime() {
        String currentDate;
        try {
            Date dt = new Date();
            String currentDateTime = systemDateFormat(mContext)
                    .format(dt).replaceAll("/", "-");
            Log.d("current date", "=" + currentDateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
            String currentTime = sdf.format(dt);
            // Result reads _dt_<date>_tt_<HH-mm-ss>, with 24-hour time.
            currentDate = "_dt_" + currentDateTime + "_tt_" + currentTime;
        } catch (Exception e) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            // Fallback pattern: its first 11 characters are the underscore and the yyyy-MM-dd
            // date, and the time part follows _time.
            SimpleDateFormat df = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss");
            String formattedDate = df.format(c.getTime());

            Log.d("current date", "=" + formattedDate);
            currentDate = "_Dt" + formattedDate.substring(0, 11) + "_time"
                    + formattedDate.substring(11, formattedDate.length() - 1);

        }

        return currentDate;
    }

    /**
     * Background step runs insertData(); onPostExecute then runs on the main thread to report and
     * open the file.
     */
    private class Task extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            insertData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // path is null when writing threw an IOException in insertData().
            if (path == null) {
                Toast.makeText(mContext.getApplicationContext(), "Error! The excel file could not be written.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(mContext.getApplicationContext(), "Data exported in excel file and saved on /HinduCalendar/excel folder Succesfully ", Toast.LENGTH_SHORT).show();
            openExel();
        }


    }
}
