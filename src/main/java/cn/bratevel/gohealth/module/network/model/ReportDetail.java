/*
 * Full detail of one user report as received over the network, tying the purchased Production, the
 * user, the hospital and the test results together. Gson fills it, renaming the JSON key result to
 * uesrReportResult; ReportDetailRes wraps it with extra data.
 */
package cn.bratevel.gohealth.module.network.model;

import com.google.gson.annotations.SerializedName;

public class ReportDetail extends BasicData {
	private static final long serialVersionUID = 1176093316280282981L;

	private String goodId;
	private Production production;// 报告所属产品
	private UserForReportDetail user;
	/**
	 * Arrays are returned as the stored object, so callers that change elements change this
	 * report.
	 */
	private String[] suggestion;
	private Hospital hospital;
	/**
	 * Gson reads and writes this field under the JSON key result, so renaming the Java field does
	 * not change the wire format.
	 */
	@SerializedName("result")
	private UesrReportResult uesrReportResult;// 信息结果
	private String barcode;// 条形码
	private String samplingAt;
	private String organization;// 机构
	/**
	 * A plain int with no constants defined in this class; it defaults to 0 when absent.
	 */
	private int status;
	private String reportTpl;

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public Production getProduction() {
		return production;
	}

	public void setProduction(Production production) {
		this.production = production;
	}

	public UserForReportDetail getUser() {
		return user;
	}

	public void setUser(UserForReportDetail user) {
		this.user = user;
	}

	/**
	 * May be null when the payload has no suggestion entry, so check before iterating.
	 */
	public String[] getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String[] suggestion) {
		this.suggestion = suggestion;
	}

	public Hospital getHospital() {
		return hospital;
	}

	public void setHospital(Hospital hospital) {
		this.hospital = hospital;
	}

	public UesrReportResult getUesrReportResult() {
		return uesrReportResult;
	}

	public void setUesrReportResult(UesrReportResult uesrReportResult) {
		this.uesrReportResult = uesrReportResult;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getSamplingAt() {
		return samplingAt;
	}

	public void setSamplingAt(String samplingAt) {
		this.samplingAt = samplingAt;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReportTpl() {
		return reportTpl;
	}

	public void setReportTpl(String reportTpl) {
		this.reportTpl = reportTpl;
	}	
}
