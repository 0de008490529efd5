package cn.bratevel.gohealth.module.payment.presenter;

import java.util.Map;

/**
 * Reads a receipt and pays it.
 */
public interface OrderDetailPresenter extends PayDetailPresenter {

	/**
	 * @param body payment (the pay way code) and returnUrl (WeChat H5 only)
	 */
	void pay(String receiptId, Map<String, Object> body);
}
