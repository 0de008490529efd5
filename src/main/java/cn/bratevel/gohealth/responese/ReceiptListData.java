/*
 * Serializable holder of one page of receipts plus the overall total, for telling whether more
 * pages remain.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.Receipt;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of receipts and the total.
 */
public class ReceiptListData implements Serializable {
	private static final long serialVersionUID = 137908224664457882L;
	private ArrayList<Receipt> receipts;
	/**
	 * Total count across all pages, not the size of this list; 0 until set.
	 */
	private int total;

	public ArrayList<Receipt> getReceipts() {
		return receipts;
	}

	public void setReceipts(ArrayList<Receipt> receipts) {
		this.receipts = receipts;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
