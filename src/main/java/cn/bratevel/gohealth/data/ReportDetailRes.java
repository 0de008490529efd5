package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * Pairs a ReportDetail with an extraData string in a wrapper declared Serializable; both are null
 * until set and the getters return the stored values.
 */
public class ReportDetailRes implements Serializable {
	private static final long serialVersionUID = 6379078268363090822L;
	private ReportDetail  report;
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
