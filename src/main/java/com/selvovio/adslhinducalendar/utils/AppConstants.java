/*
 * Two static int constants fix the first and last selectable year.
 */
package com.selvovio.adslhinducalendar.utils;

/** The years the month calendar and tithi list offer. */
public class AppConstants {
	public static final int start_YEAR = 2013;
	public static final int end_YEAR = 2021;
}
