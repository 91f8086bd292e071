/*
 * Starts the app from its launcher intent, as Android does, and writes a PNG of the screen. If the
 * "screen" property names a menu entry, its English label is looked up, the menu item with that
 * index is clicked, and the activity that the click started, if any, is opened in turn. The chosen
 * activity's decor view is drawn into a bitmap and written to the "shot" path, or to screen.png.
 * Native graphics mode makes the drawing produce real pixels. The qualifiers fix the window at 411
 * × 891 dp at xxhdpi, 3 px per dp, which is about 1233 × 2673 px.
 */
package com.selvovio.adslhinducalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * Starts the app as Android does and writes a PNG of its screen:
 * mvn -q test -Dtest=Start -Dshot=/abs/out.png [-Dscreen="Festivals"] (an English menu entry).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity; open() would then fail on it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(launch);
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // The labels are read in English whatever the app's current language is, so the same
            // property works in both languages.
            Configuration english = new Configuration(context.getResources().getConfiguration());
            english.setLocale(Locale.ENGLISH);
            String[] items = context.createConfigurationContext(english).getResources().getStringArray(R.array.menu_items);
            int item = Arrays.asList(items).indexOf(screen);
            if (item < 0) {
                throw new IllegalArgumentException("no menu entry " + screen + " in " + Arrays.toString(items));
            }
            // The array index is clicked as a menu item id, so the menu's ids must match the
            // positions in menu_items.
            shadowOf(activity).clickMenuItem(item);
            // idle() runs only the tasks due now, not delayed ones.
            shadowOf(Looper.getMainLooper()).idle();
            // the screen's own activity, if it started one (a permission request has no component)
            Intent next = null;
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null) {
                    next = started;
                }
            }
            if (next != null) {
                activity = open(next);
            }
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of 0, which is why open() idles after setup so
        // that the views get laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
