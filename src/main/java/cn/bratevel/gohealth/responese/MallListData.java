/*
 * Groups three lists into one Serializable object: ProductionPackage entries under category, and
 * two separate AdItem lists, topAd and midAd. Each getter returns the stored ArrayList itself
 * rather than a copy, so changes made through it show up in this object, and each list is null
 * until its setter runs.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.data.ProductionPackage;

import java.io.Serializable;
import java.util.ArrayList;

public class MallListData implements Serializable {
	private static final long serialVersionUID = -8854722854215397343L;

	private ArrayList<ProductionPackage> category;
	private ArrayList<AdItem> topAd;
	private ArrayList<AdItem> midAd;

	public ArrayList<ProductionPackage> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<ProductionPackage> category) {
		this.category = category;
	}

	public ArrayList<AdItem> getTopAd() {
		return topAd;
	}

	public void setTopAd(ArrayList<AdItem> topAd) {
		this.topAd = topAd;
	}

	public ArrayList<AdItem> getMidAd() {
		return midAd;
	}

	public void setMidAd(ArrayList<AdItem> midAd) {
		this.midAd = midAd;
	}

}
