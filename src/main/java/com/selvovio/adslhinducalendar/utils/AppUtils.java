/*
 * Stateless static helpers: a connectivity check, the user's date format and the external-storage
 * folder that exports go under.
 */
package com.selvovio.adslhinducalendar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.text.Format;

public class AppUtils {

	/**
	 * Answers false both when there is no active network and when one exists but is not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The user's date format, e.g. 16/12/2026. */
	public static Format systemDateFormat(Context context) {
		return android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
	}

	/** The app's folder on external storage, which holds the exports. */
	public static File getAppFolder() {
		// Builds the path on every call and does not create the folder, so callers must create it
		// before writing.
		return new File(Environment.getExternalStorageDirectory(), "HinduCalendar");
	}
}
