/*
 * Holds one list of coupons from an answer; the list is null until set, and the getter returns
 * that same list, not a copy.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of coupons.
 */
public class CouponsData implements Serializable {
	private static final long serialVersionUID = 1095859177406042376L;
	private ArrayList<Coupon> coupons;

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}
}
