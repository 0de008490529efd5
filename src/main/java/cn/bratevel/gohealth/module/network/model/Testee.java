/*
 * Serializable holder for one tested person: name, phone, an int gender code, birthday as text and
 * the ids of the products bought for them. Setters keep the references they are given and getters
 * hand those same references back, so changing a returned list changes this object. Each field
 * stays null or 0 until it is set.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person tested, with the products bought for them.
 */
public class Testee implements Serializable {
	/**
	 * Java serialization checks this id on reading, so objects written earlier still load after
	 * field changes only while the value stays the same.
	 */
	private static final long serialVersionUID = 1063712011880528571L;
	private ArrayList<Long> productionIds;
	private String name;
	private String phone;
	private int gender;
	private String birthday;

	public ArrayList<Long> getProductionIds() {
		return productionIds;
	}

	public void setProductionIds(ArrayList<Long> productionIds) {
		this.productionIds = productionIds;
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
