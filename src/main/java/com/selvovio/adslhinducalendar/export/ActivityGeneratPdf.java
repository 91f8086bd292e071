/*
 * Writes reminder or festival rows as a table into a PDF file, then opens that file in an external
 * viewer. The constructor copies its inputs into static fields and loads English month, tithi and
 * paksha name arrays. pdf() checks external storage and then starts a background task. That task
 * builds the document with addMetaData, addContent and createTable. The task saves the file in the
 * app folder's pdf subfolder and publishes its location through the static path field. Because all
 * state is static, the constructor must run before pdf(), and a newer instance replaces the data
 * of any earlier one.
 */
package com.selvovio.adslhinducalendar.export;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.PdfDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ActivityGeneratPdf {
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    /**
     * Supplies the file name prefix and the header line printed above the table.
     */
    private static PdfDao mHeader;
    private static List<FestivalDao> mValues;
    private static List<String> mColmns;
    private static Context mContext;
    private static String path;
    /**
     * Selects the table layout in createTable: 3 for reminders, 1 for festivals with names, 2 for
     * festival dates without names.
     */
    private static int mIndex;
    private static ArrayList<ReminderDao> mval = new ArrayList<>();

    /**
     * Name lookups indexed by zero-based paksha, tithi and Hindu month values; filled by the
     * constructor.
     */
    private static String[] mPaksha;
    private static String[] mTithies;
    private static String[] mHinduMonth;
    public ActivityGeneratPdf(Context ctx, PdfDao header, ArrayList<String> colmns, Vector<FestivalDao> values, ArrayList<ReminderDao> valree, int index) {
        this.mContext = ctx;
        this.mHeader = header;
        this.mColmns = colmns;
        this.mValues = values;
        this.mIndex = index;
        this.mval = valree;
        // A separate Resources with a Locale.US configuration makes the arrays resolve to their
        // English entries whatever the device language is.
        Resources resources = ctx.getResources();
        AssetManager assets = resources.getAssets();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = Locale.US;
        Resources englishRes = new Resources(assets, metrics, config);
        mHinduMonth = englishRes.getStringArray(R.array.month_list);
        mTithies = englishRes.getStringArray(R.array.tithi_list);
        mPaksha = englishRes.getStringArray(R.array.paksha_list);
    }

    public void pdf() {
        checkSDCard();
    }

    private void checkSDCard() {
        String state = Environment.getExternalStorageState();
        Log.v("db export", "storage state is " + state);
        // Toasts are shown only on the calling thread; the file work itself runs off that thread
        // in Task.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                Toast.makeText(mContext.getApplicationContext(),
                        "Please! Insert sd card ", Toast.LENGTH_LONG).show();
            } else {
                new Task().execute();
            }
        } else {
            Toast.makeText(mContext.getApplicationContext(),
                    "Sorry! SD card not found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The returned String is always null; success or failure is signalled through the static path
     * field, which onPostExecute reads.
     */
    private class Task extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                String name = getCurrentTime();
                // mkdirs creates any missing parent folders as well as pdf itself.
                String folderpath = AppUtils.getAppFolder().getPath() + "/pdf";
                File pathFile = new File(folderpath);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                // The name is the header's first value followed by the timestamp suffix from
                // getCurrentTime, so exports a second or more apart do not overwrite each other.
                path = folderpath + File.separator + mHeader.getFirst() + name
                        + ".pdf";
                Document document = new Document();
                // The writer streams into the file, so the document has to be opened before
                // content is added and closed to finish the file.
                PdfWriter.getInstance(document, new FileOutputStream(path));
                document.open();
                addMetaData(document);
                addContent(document);
                document.close();
            } catch (Exception e) {
                e.printStackTrace();
                // nothing written to open
                path = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (path == null) {
                Toast.makeText(mContext.getApplicationContext(), "Error! The pdf file could not be written.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(
                    mContext.getApplicationContext(),
                    "Data exported in pdf file and saved on /HinduCalendar/pdf folder Succesfully ",
                    Toast.LENGTH_SHORT).show();
            openPDF();
        }
    }

    private void openPDF() {
        File file = new File(path);
        // A content URI from the FileProvider named by the authority string lets another app read
        // the file without a raw file path.
        Uri path = FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), file);
        Intent intent = new Intent(Intent.ACTION_VIEW, path);
        intent.setDataAndType(path, "application/pdf");
        try {
            // setFlags replaces all flags, so the read grant is added after it. NEW_TASK is needed
            // when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No App installed to open this file.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(mContext.getApplicationContext(),
                    "Error! " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * These fixed strings go into the PDF's document information and do not appear on any page.
     */
    private static void addMetaData(Document document) {
        document.addTitle("Hindu Calendar");
        document.addSubject("Hindu Calendar");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Sample Publisher");
        document.addCreator("Sample Publisher");
    }

    private static void addContent(Document document)
            throws DocumentException {
        // The anchor starts empty and collects the title, the generation time and the header line.
        // It is added to the document before the table section.
        Anchor anchor = new Anchor("", subFont);
        Chapter catPart = new Chapter(new Paragraph(anchor), 1);
        Paragraph subPara = new Paragraph("", subFont);
        Section subCatPart = catPart.addSection(subPara);
        Paragraph paragraph = new Paragraph();
        addEmptyLine(paragraph, 1);
        anchor.add(new Paragraph("Hindu Calendar", catFont));
        anchor.add(new Paragraph("\n"));
        // Date.toString() uses the device time zone and a fixed English pattern, not the user's
        // date format.
        anchor.add(new Paragraph("Report generated on: " + new Date(), smallBold));
        anchor.add(new Paragraph("\n"));
        anchor.add(new Paragraph(mHeader.getFirst() + " : " + mHeader.getSecond(), smallBold));
        // add a table
        createTable(subCatPart);
        document.add(anchor);
        document.add(subCatPart);
    }

    private static void createTable(Section subCatPart)
            throws BadElementException {
        int colmncount = mColmns.size();
        // PdfPTable fills cells left to right and starts a new row after colmncount cells. The
        // column list must therefore match the cell count of the chosen layout: 4 for index 3, 6
        // for index 1 and 5 for index 2.
        PdfPTable table = new PdfPTable(colmncount);
        for (int i = 0; i < colmncount; i++) {
            PdfPCell c1 = new PdfPCell(new Phrase(mColmns.get(i)));
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(c1);
        }

        // Marks the first row as a header, so it repeats if the table continues onto another page.
        table.setHeaderRows(1);

        // For any other index, only the header row is written.
        if(mIndex == 3) {
            int serial = 1;
            for (ReminderDao val : mval) {
                long date = val.getDate();
                Log.d("DAte:", "" + val.getDate());
                // The reminder date is epoch milliseconds, formatted in the device time zone.
                String finaldate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(date));
                table.addCell("" + serial);
                table.addCell("" + val.getSubject());
                table.addCell("" + val.getDesc());
                table.addCell("" + finaldate);
                Log.d("DAte:",finaldate);
                serial++;
            }
        }
        else if(mIndex == 1){
            int serial = 1;
            for(FestivalDao val: mValues){
                // Stored paksha and tithi values are one-based. For the second paksha, the tithi
                // is shifted into the array's second half. For example, paksh 2 and tithi 3 become
                // paksh 1 and tithi 2 + 15 = 17, while paksh 1 and tithi 3 give index 2.
                int paksh = val.getPaksh() - 1;
                int tithi = val.getTithi() - 1;
                if (paksh == 1) {
                    tithi = tithi +15;
                }
                table.addCell("" + serial);
                table.addCell("" + val.getFestival());
                table.addCell("" + mTithies[tithi]);
                // Hindu month values are one-based, so month 1 reads mHinduMonth[0].
                table.addCell("" + mHinduMonth[val.getHmonth() - 1]);
                table.addCell("" + mPaksha[paksh]);
                table.addCell(val.getDisplayDayMonthYear());
                serial++;
            }
        }
        else if(mIndex == 2){
            int serial = 1;
            for(FestivalDao val: mValues){
                int paksh = val.getPaksh() - 1;
                int tithi = val.getTithi() - 1;
                if (paksh == 1) {
                    tithi = tithi +15;
                }
                table.addCell("" + serial);
                table.addCell("" + mTithies[tithi]);
                table.addCell("" + mHinduMonth[val.getHmonth() - 1]);
                table.addCell("" + mPaksha[paksh]);
                table.addCell(val.getDisplayDayMonthYear());
                serial++;
            }
        }
        subCatPart.add(table);
    }
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
    private Format systemDateFormat(Context mContext) {
        return DateFormat.getDateFormat(mContext.getApplicationContext());
    }
    /**
     * Builds "_dt_" plus the system short date with slashes turned into dashes, then "_tt_" plus
     * HH-mm-ss. The dashes keep the result usable in a file name.
     */
    private String getCurrentTime() {
        String finalDateTime = "";
        try {
            Date date = new Date();
            String fc = systemDateFormat(mContext).format(date).replaceAll("/", "-");
            Log.d("current date", "=" + fc);
            SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
            String formattedTime = sdf.format(date);

            StringBuilder sb = new StringBuilder();
            sb.append("_dt_").append(fc).append("_tt_").append(formattedTime);
            finalDateTime = sb.toString();
        } catch (Exception e) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            // In the fallback, the pattern yields "_yyyy-MM-dd_HH-mm-ss". substring(0,11) is
            // "_yyyy-MM-dd" and substring(11) is "_HH-mm-ss", so the result is
            // "_Dt_yyyy-MM-dd_time_HH-mm-ss".
            SimpleDateFormat df = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss");
            finalDateTime= df.format(c.getTime());
            Log.d("current date", "=" + finalDateTime);
            finalDateTime="_Dt"+finalDateTime.substring(0,11)+"_time"+finalDateTime.substring(11);
        }
        return finalDateTime;
    }
}
