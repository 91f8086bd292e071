/*
 * Robolectric tests of exporting festivals, tithi dates and events to PDF or Excel in the app
 * folder on external storage, and of the error paths. format() sets the export format in Settings,
 * and a screen's export button then writes the file. Each test reads the file back with iText or
 * Apache POI and checks the intent the app started to show it. Before each test, storage is
 * mounted, AsyncTasks are set to run inline and FileProvider's cached roots are cleared.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selvovio.adslhinducalendar.activity.Preferences;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.services.ActivityAllEventReminder;
import com.selvovio.adslhinducalendar.utils.AppUtils;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Running AsyncTasks inline means the file already exists when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** FileProvider keeps the storage root it first saw; each test here has a new one. */
    @Before
    public void forgetStorageRoot() throws Exception {
        // The cache is a private static field, so it is reached by reflection and cleared.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Chooses the export format on the Settings screen ("0" PDF, "1" Excel); answers the app's screen. */
    static MainActivity format(String value) {
        MainActivity activity = Screens.main();
        Screens.menu(activity, 10);
        Preferences settings = Screens.started(activity, Preferences.class);
        ((ListPreference) settings.findPreference(Preferences.PREF_EXPORT)).setValue(value);
        settings.finish();
        return activity;
    }

    /**
     * Each export is expected to leave exactly one file in its folder.
     */
    static File only(File folder) {
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    static String pdf(Intent viewer) throws Exception {
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The PDF is opened through the app's FileProvider, so the URI carries that provider's
        // authority.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_provider_authority),
                viewer.getData().getAuthority());
        PdfReader reader = new PdfReader(new FileInputStream(only(new File(AppUtils.getAppFolder(), "pdf"))));
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        return text.toString();
    }

    static HSSFSheet sheet(Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", view.getType());
        // The Excel intent carries a plain file path, which must be the only file in the excel
        // folder.
        File file = only(new File(Environment.getExternalStorageDirectory(), "HinduCalendar/excel"));
        assertEquals(file.getPath(), view.getData().getPath());
        return new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
    }

    static Intent started() {
        // Each call removes the next started activity from the queue; null means nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static MainActivity festivals(String format) {
        MainActivity activity = format(format);
        Screens.menu(activity, 1);
        activity.findViewById(R.id.date).performClick();
        // Month 0 is January in Calendar numbering.
        Screens.pickDate(2021, 0, 1);
        activity.findViewById(R.id.export_festival).performClick();
        Screens.layout();
        return activity;
    }

    @Test
    public void festivalsToPdf() throws Exception {
        festivals("0");
        String text = pdf(started());
        assertTrue(text, text.contains("Festival_List : 2021"));
        // Checks row 12 of the 2021 list as one line of extracted text.
        assertTrue(text, text.contains("12 Diwali Amavasya Ashwin Krishna 04/11/2021"));
    }

    @Test
    public void festivalsToExcel() throws Exception {
        festivals("1");
        HSSFSheet sheet = sheet(started());
        // Rows are 0-based: the title is in row 2 and the header in row 4. Data row 12 lands in
        // sheet row 16, so data starts in row 5.
        assertEquals("Festival_List : 2021", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("Festival", sheet.getRow(4).getCell(1).getStringCellValue());
        assertEquals("12", sheet.getRow(16).getCell(0).getStringCellValue());
        // The festival name follows the app's language flag.
        assertEquals(MainActivity.mLanguageEn ? "Diwali" : "दीपावली", sheet.getRow(16).getCell(1).getStringCellValue());
        assertEquals("04/11/2021", sheet.getRow(16).getCell(5).getStringCellValue());
    }

    @Test
    public void tithiDatesToPdf() throws Exception {
        MainActivity activity = format("0");
        Screens.menu(activity, 2);
        activity.findViewById(R.id.date).performClick();
        Screens.pickDate(2021, 0, 1);
        ((Spinner) activity.findViewById(R.id.select_tithi)).setSelection(15);
        Screens.layout();
        activity.findViewById(R.id.export_festival).performClick();
        Screens.layout();
        String text = pdf(started());
        assertTrue(text, text.contains("Tithi_List : 2021"));
        assertTrue(text, text.contains("1 Amavasya Margashirsha Krishna 13/01/2021"));
        assertTrue(text, text.contains("12 Amavasya Kartik Krishna 04/12/2021"));
    }

    @Test
    public void eventsToPdfAndExcel() throws Exception {
        MainActivity activity = format("0");
        Screens.menu(activity, 7);
        activity.findViewById(R.id.btn_events).performClick();
        ActivityController<ActivityAllEventReminder> screen = Screens.launched(activity, ActivityAllEventReminder.class);
        ActivityAllEventReminder events = screen.get();
        Calendar when = EventTest.inTwoDays();
        EventTest.add(events, "Puja", when);
        // Event exports print dates as dd/MM/yyyy, whatever the system format is.
        String date = new java.text.SimpleDateFormat("dd/MM/yyyy").format(when.getTime());
        events.findViewById(R.id.export_festival).performClick();
        Screens.layout();
        String text = pdf(started());
        assertTrue(text, text.contains("1 Puja at the temple " + date));

        // Excel chosen in Settings meanwhile; the list reads it on resuming
        HinduCalendarApp.getPreference().edit().putString("PREF_EXPORT", "1").commit();
        screen.pause().resume();
        events.findViewById(R.id.export_festival).performClick();
        Screens.layout();
        HSSFSheet sheet = sheet(started());
        // Event data starts in row 5, with the subject in column 1 and the date in column 3.
        assertEquals("Puja", sheet.getRow(5).getCell(1).getStringCellValue());
        assertEquals(date, sheet.getRow(5).getCell(3).getStringCellValue());
    }

    @Test
    public void unwritableFolderIsReportedAndNothingOpened() throws Exception {
        // a file stands where the app's folder goes, so no export can be written under it
        AppUtils.getAppFolder().getParentFile().mkdirs();
        // createNewFile returns true only if it made the file, so the blocking file is sure to
        // exist.
        assertTrue(AppUtils.getAppFolder().createNewFile());
        festivals("0");
        assertEquals("Error! The pdf file could not be written.", ShadowToast.getTextOfLatestToast());
        // No viewer is started when writing fails.
        assertNull(started());
        festivals("1");
        assertEquals("Error! The excel file could not be written.", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void noCardNoFile() {
        // Unmounted storage overrides the mounted state set before the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        festivals("0");
        assertEquals("Sorry! SD card not found.", ShadowToast.getTextOfLatestToast());
        // The pdf folder is not created when there is no card.
        assertFalse(new File(AppUtils.getAppFolder(), "pdf").exists());
    }
}
