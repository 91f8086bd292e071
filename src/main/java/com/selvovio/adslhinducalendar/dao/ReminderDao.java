package com.selvovio.adslhinducalendar.dao;

/**
 * One reminder: a row of the Event table, or the next festival, hora or choghadiya alarm. Dates
 * are epoch milliseconds; an alarm date of 0 means there is no alarm.
 */
public class ReminderDao {
	private int id;
	private String subject;
	private String desc;
	private long date;
	private long alarmDate;
	// 0 = own event, 1 = hora
	private int rmndrType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}

	public int getRmndType() {
		return rmndrType;
	}

	public void setRmndrType(int rmndrType) {
		this.rmndrType = rmndrType;
	}
}
