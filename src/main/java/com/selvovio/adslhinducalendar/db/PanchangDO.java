/*
 * Reads daily Panchang records from the Days table through the inherited executeQuery, which opens
 * the database, passes each row to processRow and closes it. Lookups are by Gregorian date, or by
 * Hindu month, tithi and paksh. They return null when nothing matches or the database cannot be
 * opened. Both query builders return null, so the inherited store and clean always return false.
 */
package com.selvovio.adslhinducalendar.db;

import android.database.Cursor;
import android.util.Log;

import com.selvovio.adslhinducalendar.dao.Panchang;

import java.util.Vector;

public class PanchangDO extends SqliteDO<Panchang>
{

	public PanchangDO(String APP_NAME)
	{
		super(APP_NAME);
	}

	/**
	 * Reads columns by position, so every query using this must return these twelve columns first
	 * and in this order. Queries using SELECT * therefore depend on the Days table's column order.
	 * The stored xmonth is 1-based; subtracting 1 turns a stored 3 into 2.
	 */
	@Override
	protected Panchang processRow(Cursor c)
	{
		Panchang panchang = null;

		if (c != null)
		{
			panchang = new Panchang();
			panchang.setXyear(c.getInt(0));
			panchang.setXmonth(c.getInt(1) - 1);
			panchang.setXdayofmonth(c.getInt(2));
			panchang.setXdayofweek(c.getInt(3));
			panchang.setHmonth(c.getInt(4));
			panchang.setHmonthtype(c.getInt(5));
			panchang.setPaksh(c.getInt(6));
			panchang.setTithi(c.getInt(7));
			panchang.setHmonth2(c.getInt(8));
			panchang.setHmonthtype2(c.getInt(9));
			panchang.setPaksh2(c.getInt(10));
			panchang.setTithi2(c.getInt(11));
		}

		return panchang;
	}

	/**
	 * Expects a zero-based month, and day is exclusive. For example, month 0 and day 15 select
	 * xmonth 1 from day 16 onward.
	 */
	public Vector<Panchang> retrievePanchang(int month, int year, int day)
	{
		String query = "SELECT xyear, xmonth, xdayofmonth, xdayofweek, hmonth, hmonthtype, paksh, tithi, hmonth2, hmonthtype2, paksh2, tithi2 FROM Days " 
				+ "WHERE xyear = " + year 
				+ " AND xmonth = " + (month+1) 
				+ " AND xdayofmonth > " + day
				+ " ORDER BY xyear, xmonth, xdayofmonth, hmonth, paksh, tithi, hmonth2, paksh2, tithi2";
		
		Vector <Panchang>vector=executeQuery(query);
		Log.d("retrievePanchang ", " year: "+year+ " month: "+(month+1)+ " day: "+day);
		
		if(vector!=null&&vector.size()==0)
			return null;
		else return vector;
		
	}

	@Override
	protected String buildStoreQuery(Panchang panchang)
	{
		return null;
	}

	@Override
	protected String buildCleanQuery(Panchang arg0)
	{
		return null;
	}

	/**
	 * With alarm set, the arguments are Hindu month, tithi, paksh and year. Otherwise they are
	 * year, month and day, and fourth is ignored. Here month is compared unchanged, so it must be
	 * the stored 1-based value, unlike in retrievePanchang.
	 */
	public Vector<Panchang> getDate(int first, int second, int third, int fourth, boolean alarm)
	{
		Vector v=null;
		if(alarm==true)
		{
			int hindimonth=first;
			int hindatithi=second;
			int hindipaksha=third;
			int year=fourth;
			
			v = executeQuery("Select  * from Days where xyear = "+year+" and paksh = "+hindipaksha+ " and hmonth = "+hindimonth+" and tithi = "+hindatithi+" ORDER BY xyear, xmonth, xdayofmonth");
		}
		else
		{
			int year=first;
			int month=second;
			int date=third;

			v = executeQuery("Select  * from Days where xyear = "+year+" and xmonth = "+month+" and xdayofmonth = "+date+" ORDER BY xyear, xmonth, xdayofmonth");
		}
		Log.d("getDate", "y month: "+first+ " m tithi: "+second+" d paksha: "+third);
		if(v!=null&&v.size()==0)
			return null;
		else return v;
	}
	
	/**
	 * A p of 0 means any paksh; otherwise only that paksh is matched.
	 */
	public Vector<Panchang> getTithiesOfYear(int y, int t, int p)
	{
		String query = null;
		if(p==0)
			query = "SELECT * FROM Days " 
					+ " WHERE xyear = " + y
					+ " AND tithi = " + t
					+ " ORDER BY xyear, xmonth, xdayofmonth, tithi";
		else
			query = "SELECT * FROM Days " 
					+ " WHERE xyear = " + y
					+ " AND tithi = " + t
					+ " AND paksh = " + p
					+ " ORDER BY xyear, xmonth, xdayofmonth, tithi";
		
		Vector <Panchang>vector=executeQuery(query);
		
		if(vector!=null&&vector.size()==0)
			return null;
		else return vector;
		
	}

}
