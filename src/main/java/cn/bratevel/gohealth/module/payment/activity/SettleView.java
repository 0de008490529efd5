/*
 * Callbacks for the checkout screen, fed by SettlePresenterImpl. Each request calls startLoading,
 * then calls stopLoading before its result. A failed production load calls onLoadProFailed and
 * then onFailed, a failed price load calls only onFailed, and a failed coupon load calls only
 * onLoadCouponFailed.
 */
package cn.bratevel.gohealth.module.payment.activity;

import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;

import java.util.List;

/**
 * What SettlePresenter calls back on the checkout screen.
 */
public interface SettleView {

	void startLoading();

	void stopLoading();

	void onFailed(String msg, int code);

	void onLoadCouponSuccess(List<Coupon> coupons);

	void onLoadCouponFailed();

	void onLoadPriceSuccess(ItemPriceData data);

	void onLoadProSuccess(List<Production> list);

	void onLoadProFailed();
}
