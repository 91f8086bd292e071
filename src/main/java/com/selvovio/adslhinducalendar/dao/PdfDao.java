package com.selvovio.adslhinducalendar.dao;

/** Report heading: first is the report name (also the file name prefix), second the year. */
public class PdfDao {
	private String first;
	private String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
