package com.selvovio.adslhinducalendar.db;

/**
 * One cell of the month grid. month is 0-based, day_of_week 1 = Sunday .. 7 = Saturday; tithi is
 * 1..15 within paksh (0 where the day has no Days row) and tithi2 a second tithi of the day or 0.
 */
public class CalendarCellData {
	private int day_of_month;
	private int month;
	private int year;
	private int day_of_week;
	private int tithi;
	private int tithi2;
	private int paksh;
	private int hmonth;

	public CalendarCellData() {
	}

	CalendarCellData(int day_of_month, int month, int year, int day_of_week, int tithi, int tithi2,
			int paksh, int hmonth) {
		this.day_of_month = day_of_month;
		this.month = month;
		this.year = year;
		this.day_of_week = day_of_week;
		this.tithi = tithi;
		this.tithi2 = tithi2;
		this.paksh = paksh;
		this.hmonth = hmonth;
	}

	public int getDay_of_month() {
		return day_of_month;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getDay_of_week() {
		return day_of_week;
	}

	public int getTithi() {
		return tithi;
	}

	public int getTithi2() {
		return tithi2;
	}

	public int getPaksh() {
		return paksh;
	}

	public int getHmonth() {
		return hmonth;
	}
}
