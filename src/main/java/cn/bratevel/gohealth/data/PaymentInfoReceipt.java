package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * The receipt part of a payment answer: how to pay it.
 */
public class PaymentInfoReceipt implements Serializable {
	private static final long serialVersionUID = 940730828155887369L;
	private PaymentInfo paymentInfo;

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}
}
