/*
 * Represents one line of a placed order, naming a product or an item; both names are stored
 * independently, and nothing checks which one is set.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product or item line of a paid receipt.
 */
public class SubReceipt implements Serializable {
	private static final long serialVersionUID = 482510710221446948L;
	private String productionName;
	private String itemName;
	private int count;
	/**
	 * discountPrice is a double and count an int; their product is not stored, so any line total
	 * is left to the caller.
	 */
	private double discountPrice;
	/**
	 * The getters return the stored lists themselves, not copies.
	 */
	private List<Picture> pictures;
	private List<SubReceiptTestItem> items;

	public String getProductionName() {
		return productionName;
	}

	public void setProductionName(String productionName) {
		this.productionName = productionName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}

	public List<SubReceiptTestItem> getItems() {
		return items;
	}

	public void setItems(List<SubReceiptTestItem> items) {
		this.items = items;
	}
}
