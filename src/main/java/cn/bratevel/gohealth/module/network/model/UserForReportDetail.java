/*
 * Serializable holder for the person a report belongs to: name, gender and birthday.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The person a report is for.
 */
public class UserForReportDetail implements Serializable {
	private static final long serialVersionUID = 591824191947363782L;
	private String name;
	/**
	 * Gender is an int code and birthday is a string; this class neither parses nor checks them.
	 */
	private int gender;
	private String birthday;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
