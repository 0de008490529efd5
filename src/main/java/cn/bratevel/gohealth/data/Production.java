/*
 * Holds one product as read from the server: prices as doubles, counts and flags as ints, text,
 * and lists of pictures, test items, item groups and city names. Each field is reached only
 * through its getter and setter, and nothing is derived or checked, so a field the answer lacks
 * keeps 0 or null.
 */
package cn.bratevel.gohealth.data;

import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.BasicData;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.TestItem;

/**
 * A product: prices, pictures, test items and item groups, where it is sold.
 */
public class Production extends BasicData {
	private static final long serialVersionUID = 493693324960334211L;
	private String name;
	/**
	 * The three prices are stored side by side and none is computed from another; which one to
	 * show is left to the caller.
	 */
	private double price;
	private double discountPrice;
	private double marketPrice;
	private int discountType;
	private int count;
	private int serviceType;
	private int testeeNum;
	private int purchasedNum;
	/**
	 * An int, not a boolean, so it keeps whatever number is set.
	 */
	private int isFasting;
	private String summary;
	private String description;
	/**
	 * The lists are null until set, and the getters return the stored lists themselves, so a
	 * change made through one shows in this object.
	 */
	private ArrayList<Picture> pictures;
	private ArrayList<TestItem> items;
	private ArrayList<TestItemGroup> itemGroups;
	private ArrayList<String> availableCities;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getTesteeNum() {
		return testeeNum;
	}

	public void setTesteeNum(int testeeNum) {
		this.testeeNum = testeeNum;
	}

	public int getPurchasedNum() {
		return purchasedNum;
	}

	public void setPurchasedNum(int purchasedNum) {
		this.purchasedNum = purchasedNum;
	}

	public int getIsFasting() {
		return isFasting;
	}

	public void setIsFasting(int isFasting) {
		this.isFasting = isFasting;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}

	public ArrayList<TestItemGroup> getItemGroups() {
		return itemGroups;
	}

	public void setItemGroups(ArrayList<TestItemGroup> itemGroups) {
		this.itemGroups = itemGroups;
	}

	public ArrayList<String> getAvailableCities() {
		return availableCities;
	}

	public void setAvailableCities(ArrayList<String> availableCities) {
		this.availableCities = availableCities;
	}
}
