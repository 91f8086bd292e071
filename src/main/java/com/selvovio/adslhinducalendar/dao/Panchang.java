package com.selvovio.adslhinducalendar.dao;

/**
 * One row of the Days table. xmonth is 0-based here; the *2 fields hold a tithi that starts and
 * ends between this sunrise and the next, else 0.
 */
public class Panchang {
	private int xyear;
	private int xmonth;
	private int xdayofmonth;
	private int xdayofweek;
	private int hmonth;
	private int hmonthtype;
	private int paksh;
	private int tithi;
	private int hmonth2;
	private int hmonthtype2;
	private int paksh2;
	private int tithi2;

	public int getXyear() {
		return xyear;
	}

	public void setXyear(int xyear) {
		this.xyear = xyear;
	}

	public int getXmonth() {
		return xmonth;
	}

	public void setXmonth(int xmonth) {
		this.xmonth = xmonth;
	}

	public int getXdayofmonth() {
		return xdayofmonth;
	}

	public void setXdayofmonth(int xdayofmonth) {
		this.xdayofmonth = xdayofmonth;
	}

	public int getXdayofweek() {
		return xdayofweek;
	}

	public void setXdayofweek(int xdayofweek) {
		this.xdayofweek = xdayofweek;
	}

	public int getHmonth() {
		return hmonth;
	}

	public void setHmonth(int hmonth) {
		this.hmonth = hmonth;
	}

	public void setHmonthtype(int hmonthtype) {
		this.hmonthtype = hmonthtype;
	}

	public int getPaksh() {
		return paksh;
	}

	public void setPaksh(int paksh) {
		this.paksh = paksh;
	}

	public int getTithi() {
		return tithi;
	}

	public void setTithi(int tithi) {
		this.tithi = tithi;
	}

	public void setHmonth2(int hmonth2) {
		this.hmonth2 = hmonth2;
	}

	public void setHmonthtype2(int hmonthtype2) {
		this.hmonthtype2 = hmonthtype2;
	}

	public void setPaksh2(int paksh2) {
		this.paksh2 = paksh2;
	}

	public int getTithi2() {
		return tithi2;
	}

	public void setTithi2(int tithi2) {
		this.tithi2 = tithi2;
	}
}
