/*
 * Represents a category node whose id comes from BasicData; subCategories holds further
 * ProductCategory objects, so categories nest into a tree of any depth.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.List;

/**
 * A product category with its sub-categories and advertisements.
 */
public class ProductCategory extends BasicData {
	private static final long serialVersionUID = 612022855513037633L;
	private String name;
	private List<ProductCategory> subCategories;
	private List<AdItem> ads;
	/** The category's products, as the home page lists them. */
	private List<Production> productions;
	/**
	 * A per-object UI flag that is serialized with the rest; selecting another category does not
	 * clear it.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ProductCategory> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(List<ProductCategory> subCategories) {
		this.subCategories = subCategories;
	}

	/**
	 * productions has no setter, so only code that writes the field itself, not a setProductions
	 * call, can fill it.
	 */
	public List<Production> getProductions() {
		return productions;
	}

	public List<AdItem> getAds() {
		return ads;
	}

	public void setAds(List<AdItem> ads) {
		this.ads = ads;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
