/*
 * Describes a report list entry in which every field is a plain string, including gender, unlike
 * the int gender codes used elsewhere in this package; values are stored and returned unchanged.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A report in a list: who was tested, when it was published, where it is shown.
 */
public class ReportItem implements Serializable {
	private static final long serialVersionUID = 33089967670197794L;
	private String reportId;
	/**
	 * name and username are set independently, and nothing links them.
	 */
	private String name;
	private String username;
	private String phone;
	private String gender;
	/**
	 * A raw string, with no parsing or time zone handling here.
	 */
	private String publishedAt;
	/**
	 * Kept as given; the class neither builds nor checks it.
	 */
	private String showUrl;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}
}
