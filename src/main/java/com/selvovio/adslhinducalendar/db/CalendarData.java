package com.selvovio.adslhinducalendar.db;

import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.selvovio.adslhinducalendar.dao.Panchang;

import java.util.Calendar;
import java.util.Vector;

/**
 * The month grid: whole weeks from Sunday to Saturday, with the neighbouring months' days as
 * padding. A new instance holds the current month, read from the panchang database on first use
 * (the app creates it before it copies that database).
 */
public class CalendarData {
	private int current_month;
	private int current_year;
	private int dayOfWeek;
	private Vector<Panchang> panchangs;
	private final Vector<CalendarCellData> calendarCellData = new Vector<CalendarCellData>();

	public CalendarData() {
		Calendar c = Calendar.getInstance();
		current_month = c.get(Calendar.MONTH);
		current_year = c.get(Calendar.YEAR);
	}

	/**
	 * Reads the days of a month (0-based) and makes it the current one. Answers true when rows were
	 * read, so the cells are to be rebuilt with setupCalendarCells.
	 */
	public boolean retrievePanchang(int month, int year) {
		current_month = month;
		current_year = year;
		panchangs = new PanchangDO(HinduCalendarApp.getDatabaseName()).retrievePanchang(month, year, 0);
		return panchangs != null;
	}

	public void setupCalendarCells() {
		calendarCellData.clear();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(current_year, current_month, 1);
		// index of day 1: Sunday leads with no padding
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.DATE, -dayOfWeek);
		int cells = (dayOfWeek + days + 6) / 7 * 7;
		Vector<Panchang> before = dayOfWeek == 0 ? null : new PanchangDO(HinduCalendarApp.getDatabaseName())
				.retrievePanchang(c.get(Calendar.MONTH), c.get(Calendar.YEAR), c.get(Calendar.DATE) - 1);
		Vector<Panchang> after = new PanchangDO(HinduCalendarApp.getDatabaseName())
				.retrievePanchang((current_month + 1) % 12, current_year + (current_month + 1) / 12, 0);
		for (int i = 0; i < cells; i++) {
			Vector<Panchang> rows = i < dayOfWeek ? before : i < dayOfWeek + days ? panchangs : after;
			int index = i < dayOfWeek ? i : i < dayOfWeek + days ? i - dayOfWeek : i - dayOfWeek - days;
			Panchang p = rows != null && index < rows.size() ? rows.get(index) : new Panchang();
			calendarCellData.add(new CalendarCellData(c.get(Calendar.DATE), c.get(Calendar.MONTH),
					c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_WEEK), p.getTithi(), p.getTithi2(),
					p.getPaksh(), p.getHmonth()));
			c.add(Calendar.DATE, 1);
		}
	}

	public void setupPrevMonth() {
		move(-1);
	}

	public void setupNextMonth() {
		move(1);
	}

	private void move(int months) {
		int month = current_year * 12 + current_month + months;
		retrievePanchang(month % 12, month / 12);
		setupCalendarCells();
	}

	private void load() {
		if (calendarCellData.isEmpty()) {
			retrievePanchang(current_month, current_year);
			setupCalendarCells();
		}
	}

	public int getCurrent_month() {
		return current_month;
	}

	public int getCurrent_year() {
		return current_year;
	}

	/** The cell index of day 1 of the current month. */
	public int getDayOfWeek() {
		load();
		return dayOfWeek;
	}

	public Vector<CalendarCellData> getCalendarCellData() {
		load();
		return calendarCellData;
	}
}
