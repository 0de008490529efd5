/*
 * Serializable record of a name, an int gender and a phone, each set and read through plain
 * accessors.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * The person a report is for.
 */
public class UserForReport implements Serializable {
	private static final long serialVersionUID = 7266662353872466L;
	private String name;
	/**
	 * Stays 0 until setGender is called, while the string fields stay null.
	 */
	private int gender;
	private String phone;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
