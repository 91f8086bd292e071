/*
 * Settings screen built from the hindu_pref preference resource that reacts to a language choice
 * while it is showing. Its change listener is registered in onResume and removed in onPause, so
 * only changes made while the screen is in front are handled. A language change switches the
 * default locale and the resource configuration, sets the static English flag on MainActivity,
 * reports RESULT_OK and re-runs onCreate. A banner ad is requested only when a network is
 * available.
 */
package com.selvovio.adslhinducalendar.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.R;
import com.selvovio.adslhinducalendar.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Locale;

public class Preferences extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	public static final String PREF_LANGUAGE = "PREF_LANGUAGE";
	public static final String PREF_EXPORT = "PREF_EXPORT";

	private LocationManager locationManager;
	private String provider;

	private DateFormat timeFormatter;

	private AdView mAdView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.hindu_pref);
		setContentView(R.layout.pref_layout);

		// Without a network no ad request is made, and the ad view keeps whatever visibility the
		// layout gives it.
		if (AppUtils.isNetworkAvailable(this.getApplicationContext())) {
			mAdView = new AdView(this);
			mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (key.equals(PREF_LANGUAGE)) {
			Locale locale;
			String languageToLoad = sharedPreferences.getString(PREF_LANGUAGE,
					"0");
			// An unset key falls back to "0", so English is the default; any other stored value,
			// such as "1", selects Hindi.
			if (languageToLoad.equalsIgnoreCase("0")) {
				locale = new Locale("en");
				MainActivity.mLanguageEn = true;
			} else {
				locale = new Locale("hi");
				MainActivity.mLanguageEn = false;
			}
			// Both steps are needed: setDefault changes Java's locale-sensitive formatting, while
			// updateConfiguration makes later resource lookups use the new language.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(config,
							getBaseContext().getResources()
									.getDisplayMetrics());
			// RESULT_OK goes back with the same intent this screen was started with.
			this.setResult(Activity.RESULT_OK, this.getIntent());
			// rebuild the screen so it picks up the new locale
			this.onCreate(null);
		}
	}

	protected void onDestory() {
		super.onDestroy();
	}

}
