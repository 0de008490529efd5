package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.Receipt;
import java.io.Serializable;
import java.util.List;

/**
 * A receipt, the payment ways it may take and the Alipay form.
 */
public class ReceiptData implements Serializable {
	private static final long serialVersionUID = 1022490608006857471L;
	private List<Integer> paymentWays;
	private Receipt receipt;
	private String alipayForm;

	public List<Integer> getPaymentWays() {
		return paymentWays;
	}

	public void setPaymentWays(List<Integer> paymentWays) {
		this.paymentWays = paymentWays;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	public String getAlipayForm() {
		return alipayForm;
	}

	public void setAlipayForm(String alipayForm) {
		this.alipayForm = alipayForm;
	}
}
