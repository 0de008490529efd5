/*
 * Wrapper holding one PaymentInfoReceipt with a plain getter and setter; the receipt may be null.
 */
package cn.bratevel.gohealth.module.network.model;

public class PaymentInfoData {
	private PaymentInfoReceipt receipt;

	public PaymentInfoReceipt getReceipt() {
		return receipt;
	}

	public void setReceipt(PaymentInfoReceipt receipt) {
		this.receipt = receipt;
	}
}
