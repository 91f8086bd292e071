package com.selvovio.adslhinducalendar.dao;

import java.util.Date;

/** One hora or choghadiya slot. */
public class Muhurat {
	private String muhurat;
	private Date start;
	private Date end;
	private String desc;

	public String getMuhurat() {
		return muhurat;
	}

	public void setMuhurat(String muhurat) {
		this.muhurat = muhurat;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
