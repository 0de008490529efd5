package cn.bratevel.gohealth.module.payment.presenter;

import java.util.Map;

/**
 * The checkout's loads: cart productions, the price of a row's test items, the user's coupons.
 */
public interface SettlePresenter {

	/**
	 * @param ids production ids joined by commas, e.g. ",p1,p2"
	 */
	void loadProductionList(String ids);

	/**
	 * @param params itemCodes ("A,B") and, for a product row, productionId
	 */
	void loadItemPrice(Map<String, Object> params);

	/**
	 * @param params state, page, limit
	 */
	void loadCouponList(Map<String, Object> params);
}
