package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The receipt part of a payment answer: how to pay it.
 */
public class PaymentInfoReceipt implements Serializable {
	private static final long serialVersionUID = 593663689505520041L;
	private PaymentInfo paymentInfo;

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}
}
