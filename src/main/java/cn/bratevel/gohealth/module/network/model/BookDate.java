/*
 * Response model that adds a list of BookDateData entries to the fields it inherits from
 * BasicData.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.ArrayList;

public class BookDate extends BasicData{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<BookDateData> dates;

	public ArrayList<BookDateData> getDates() {
		return dates;
	}

	public void setDates(ArrayList<BookDateData> dates) {
		this.dates = dates;
	}

}
