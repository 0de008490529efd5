package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * A test item: its code, names, meaning and price.
 */
public class TestItem implements Serializable {
	private static final long serialVersionUID = 1139456257709479183L;
	private String code;
	private String name;
	private String fullName;
	private String meaning;
	private int type;
	private double discountPrice;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}
}
