/*
 * Describes a test as a tree node: items holds child TestItem objects, so a test can contain
 * sub-tests to any depth. All fields are stored and returned unchanged, and the class computes no
 * price or availability from the children.
 */
package cn.bratevel.gohealth.module.network.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A test item: its code, names, meaning, price, cities, and the items it holds.
 */
public class TestItem implements Serializable {
	private static final long serialVersionUID = 848054368261815867L;
	private String code;
	private String name;
	private String fullName;
	private String meaning;
	private String aim;
	private String forPeople;
	/**
	 * An int code stored without any check.
	 */
	private int type;
	/**
	 * A float price, so amounts with cents can round, and a parent's price is not summed from its
	 * children here.
	 */
	private float discountPrice;
	/**
	 * Gson and fastjson both read and write this field under the JSON key isFasting, while the
	 * getter isFasting keeps the bean property named fasting.
	 */
	@SerializedName("isFasting")
	@JSONField(name = "isFasting")
	private boolean fasting;
	/**
	 * availableAll and availableCities are separate; nothing here clears the city list when
	 * availableAll is true, so readers decide which one wins.
	 */
	private boolean availableAll;
	private ArrayList<String> availableCities;
	private ArrayList<TestItem> items;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getAim() {
		return aim;
	}

	public void setAim(String aim) {
		this.aim = aim;
	}

	public String getForPeople() {
		return forPeople;
	}

	public void setForPeople(String forPeople) {
		this.forPeople = forPeople;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}

	public boolean isFasting() {
		return fasting;
	}

	public void setFasting(boolean fasting) {
		this.fasting = fasting;
	}

	public boolean isAvailableAll() {
		return availableAll;
	}

	public void setAvailableAll(boolean availableAll) {
		this.availableAll = availableAll;
	}

	public ArrayList<String> getAvailableCities() {
		return availableCities;
	}

	public void setAvailableCities(ArrayList<String> availableCities) {
		this.availableCities = availableCities;
	}

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}
}
