/*
 * Holds at most one static wake lock that turns the screen on bright and keeps it on until release
 * is called.
 */
package com.selvovio.adslhinducalendar;

import android.content.Context;
import android.os.PowerManager;

public class WakeLocker
{
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context)
    {
        // Releasing the earlier lock first stops repeated acquire calls from stacking locks that
        // would never be released.
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock (
            PowerManager.FULL_WAKE_LOCK |
            PowerManager.ACQUIRE_CAUSES_WAKEUP |
            PowerManager.ON_AFTER_RELEASE | 
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
        wakeLock.acquire();
    }

    public static void release()
    {
        if (wakeLock != null)
        {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
