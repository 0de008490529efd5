package cn.bratevel.gohealth.module.payment.presenter;

/**
 * Reads one receipt as the server holds it now.
 */
public interface PayDetailPresenter {

	void getOrderDetail(String receiptId);
}
