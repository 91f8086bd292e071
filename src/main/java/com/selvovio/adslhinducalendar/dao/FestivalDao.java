package com.selvovio.adslhinducalendar.dao;

import java.util.Locale;

/**
 * A festival or another dated row (a tithi date, an own event). xmonth is 0-based; tithi is
 * 1..15 within paksh (1 Shukla, 2 Krishna) and hmonth is 1-based.
 */
public class FestivalDao {
	private String festival;
	private String festivalHindi;
	private int tithi;
	private int paksh;
	private int hmonth;
	private int xyear;
	private int xmonth;
	private int xdayofweek;
	private int xdayofmonth;

	public String getFestival() {
		return festival;
	}

	public void setFestival(String festival) {
		this.festival = festival;
	}

	public String getFestivalHindi() {
		return festivalHindi;
	}

	public void setFestivalHindi(String festivalHindi) {
		this.festivalHindi = festivalHindi;
	}

	public int getTithi() {
		return tithi;
	}

	public void setTithi(int tithi) {
		this.tithi = tithi;
	}

	public int getPaksh() {
		return paksh;
	}

	public void setPaksh(int paksh) {
		this.paksh = paksh;
	}

	public int getHmonth() {
		return hmonth;
	}

	public void setHmonth(int hmonth) {
		this.hmonth = hmonth;
	}

	public void setXyear(int xyear) {
		this.xyear = xyear;
	}

	public void setXmonth(int xmonth) {
		this.xmonth = xmonth;
	}

	public void setXdayofweek(int xdayofweek) {
		this.xdayofweek = xdayofweek;
	}

	public String getXdayofmonth() {
		return String.valueOf(xdayofmonth);
	}

	public void setXdayofmonth(int xdayofmonth) {
		this.xdayofmonth = xdayofmonth;
	}

	/** The date as dd/MM/yyyy, e.g. 04/11/2021. */
	public String getDisplayDayMonthYear() {
		return dateOfFestival() + String.format(Locale.US, "/%04d", xyear);
	}

	/** The day and month as dd/MM, which event rows (no year) also have. */
	public String dateOfFestival() {
		return String.format(Locale.US, "%02d/%02d", xdayofmonth, xmonth + 1);
	}
}
