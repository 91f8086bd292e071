package com.selvovio.adslhinducalendar.db;

import android.database.Cursor;

import com.selvovio.adslhinducalendar.MainActivity;
import com.selvovio.adslhinducalendar.dao.FestivalDao;
import com.selvovio.adslhinducalendar.dao.ReminderDao;

import java.util.Calendar;
import java.util.Vector;

/**
 * Festivals of the Festival table (a Hindu month, paksha and tithi each), dated from the Days
 * table: the first day of the year whose sunrise tithi is the festival's, or on which it begins and
 * ends between two sunrises (tithi2), outside an adhik month.
 */
public class FestivalDO extends SqliteDO<FestivalDao>
{
	private static final String QUERY = "SELECT f.festival, f.festivalhindi, f.tithi, f.paksh, f.hmonth,"
			+ " d.xyear, d.xmonth, d.xdayofmonth, d.xdayofweek, MIN(d.xmonth * 100 + d.xdayofmonth) AS first"
			+ " FROM Festival f JOIN Days d ON d.xyear = ? AND d.xmonth BETWEEN ? AND ?"
			+ " AND ((d.hmonth = f.hmonth AND d.paksh = f.paksh AND d.tithi = f.tithi AND d.hmonthtype = 0)"
			+ " OR (d.hmonth2 = f.hmonth AND d.paksh2 = f.paksh AND d.tithi2 = f.tithi AND d.hmonthtype2 = 0))"
			+ " GROUP BY f.rowid ORDER BY first";

	public FestivalDO(String APP_NAME)
	{
		super(APP_NAME);
	}

	@Override
	protected FestivalDao processRow(Cursor c)
	{
		FestivalDao festival = new FestivalDao();
		festival.setFestival(c.getString(0));
		festival.setFestivalHindi(c.getString(1));
		festival.setTithi(c.getInt(2));
		festival.setPaksh(c.getInt(3));
		festival.setHmonth(c.getInt(4));
		festival.setXyear(c.getInt(5));
		festival.setXmonth(c.getInt(6) - 1);
		festival.setXdayofmonth(c.getInt(7));
		festival.setXdayofweek(c.getInt(8));
		return festival;
	}

	public Vector<FestivalDao> retrieveFestivals(int year)
	{
		return executeQuery(QUERY, String.valueOf(year), "1", "12");
	}

	/** month is 0-based. */
	public Vector<FestivalDao> retrieveFestivals(int month, int year)
	{
		return executeQuery(QUERY, String.valueOf(year), String.valueOf(month + 1), String.valueOf(month + 1));
	}

	/**
	 * The first festival whose day (at 06:00) comes after the given moment, in its year or the next,
	 * with its name as subject. Its alarm date is 0 when there is none.
	 */
	public ReminderDao retrieveAlarmFestivals(Calendar from)
	{
		ReminderDao reminder = new ReminderDao();
		int year = from.get(Calendar.YEAR);
		Vector<FestivalDao> festivals = new Vector<FestivalDao>();
		for (int y = year; y <= year + 1; y++)
		{
			Vector<FestivalDao> found = retrieveFestivals(y);
			if (found != null)
				festivals.addAll(found);
		}
		Calendar day = Calendar.getInstance();
		for (FestivalDao festival : festivals)
		{
			String[] date = festival.getDisplayDayMonthYear().split("/");
			day.clear();
			day.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]), 6, 0);
			if (day.after(from))
			{
				reminder.setSubject(MainActivity.mLanguageEn ? festival.getFestival() : festival.getFestivalHindi());
				reminder.setDesc(festival.getDisplayDayMonthYear());
				reminder.setDate(day.getTimeInMillis());
				reminder.setAlarmDate(day.getTimeInMillis());
				break;
			}
		}
		return reminder;
	}

	@Override
	protected String buildStoreQuery(FestivalDao festival)
	{
		return null;
	}

	@Override
	protected String buildCleanQuery(FestivalDao festival)
	{
		return null;
	}
}
