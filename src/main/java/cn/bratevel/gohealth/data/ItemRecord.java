/*
 * Pairs a date string with one ReceiptItem in a serializable bean; both fields are null until
 * their setters run, and the getters return the stored references.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;

public class ItemRecord implements Serializable {
    private static final long serialVersionUID = -130273458716114973L;
    private String date;
    private ReceiptItem receiptItem;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ReceiptItem getReceiptItem() {
        return receiptItem;
    }

    public void setReceiptItem(ReceiptItem receiptItem) {
        this.receiptItem = receiptItem;
    }
}
