package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A day that can be booked (yyyy-MM-dd) and its free hours of the day.
 */
public class BookDateData implements Serializable {
	private static final long serialVersionUID = 319906756562586287L;
	private String date;
	private int[] hours;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int[] getHours() {
		return hours;
	}

	public void setHours(int[] hours) {
		this.hours = hours;
	}
}
