/*
 * Bundles a Receipt with a list of payment-way codes and an Alipay form string; PayDetailActivity
 * reads only the receipt and treats a null wrapper as empty order data.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.Receipt;

import java.io.Serializable;
import java.util.List;

public class ReceiptData implements Serializable {

    private static final long serialVersionUID = -3623438673436735365L;

    private List<Integer> paymentWays;
    private Receipt receipt;
    /**
     * Kept as raw text; nothing in this class parses or validates it.
     */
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
