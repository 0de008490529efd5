/*
 * Serializable pairing of a date string with the ReceiptItem recorded for it, with a fixed serial
 * id and plain accessors.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * 检测项记录
 * 
 */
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
