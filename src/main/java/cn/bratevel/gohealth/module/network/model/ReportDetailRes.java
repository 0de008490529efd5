/*
 * Response envelope pairing one ReportDetail with a free-form extraData string; both are null when
 * absent.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

public class ReportDetailRes implements Serializable {
	private static final long serialVersionUID = 6379078268363090822L;
	private ReportDetail report;
	private String extraData;

	public ReportDetail getReport() {
		return report;
	}

	public void setReport(ReportDetail report) {
		this.report = report;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
