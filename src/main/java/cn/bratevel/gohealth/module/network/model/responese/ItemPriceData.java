package cn.bratevel.gohealth.module.network.model.responese;

import java.io.Serializable;

/**
 * The price of test items, and how it was made.
 */
public class ItemPriceData implements Serializable {
	private static final long serialVersionUID = 961752213132144382L;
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
