package com.selvovio.adslhinducalendar.dao;

/** The next occurrence of a named hora or choghadiya: "hh:mm a" times and its start in ms. */
public class HoraDao {
	private int id;
	private String startTime;
	private String endTime;
	private String header;
	private long date;

	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
