package cn.bratevel.gohealth.responese;

import java.io.Serializable;

/**
 * The price of test items, and how it was made.
 */
public class ItemPriceData implements Serializable {
	private static final long serialVersionUID = 34616562685609521L;
	private double price;
	private String desc;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
