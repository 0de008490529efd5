/*
 * Extends BasicData with profile fields: username, name, phone, avatar and birthday as strings,
 * and gender as an int.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.BasicData;

/**
 * The logged-in user.
 */
public class User extends BasicData {
	private static final long serialVersionUID = 530962074241286659L;
	/**
	 * username and name are separate fields, each with its own accessors.
	 */
	private String username;
	private String name;
	private String phone;
	private String avatar;
	/**
	 * Stays 0 until setGender is called.
	 */
	private int gender;
	/**
	 * Held as a plain string; nothing here checks its format.
	 */
	private String birthday;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
