/*
 * Wraps a single PaymentInfoReceipt, null until setReceipt runs, with no logic of its own.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PaymentInfoReceipt;

public class PaymentInfoData {
	private PaymentInfoReceipt receipt;

	public PaymentInfoReceipt getReceipt() {
		return receipt;
	}

	public void setReceipt(PaymentInfoReceipt receipt) {
		this.receipt = receipt;
	}

}
