package cn.bratevel.gohealth.data;

/**
 * What a payment app needs to pay a receipt (the module bean).
 */
public class PaymentInfo extends cn.bratevel.gohealth.module.network.model.PaymentInfo {
	private static final long serialVersionUID = 1046992869367161951L;
}
