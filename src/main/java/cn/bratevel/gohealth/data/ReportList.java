/*
 * Serializable holder for one list of ReportItem entries, null until setReports is called.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.ReportItem;

/**
 * A page of reports.
 */
public class ReportList implements Serializable {
	private static final long serialVersionUID = 973959849403213547L;
	private ArrayList<ReportItem> reports;

	public ArrayList<ReportItem> getReports() {
		return reports;
	}

	/**
	 * Keeps the caller's list by reference, not a copy.
	 */
	public void setReports(ArrayList<ReportItem> reports) {
		this.reports = reports;
	}
}
