/*
 * Attaches a ReceiptListData payload to BasicResponse. The accessors just read or replace the data
 * field, with no checks.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ReceiptListResponse extends BasicResponse {
	private static final long serialVersionUID = -3696599362257310326L;
	private ReceiptListData data;

	public ReceiptListData getData() {
		return data;
	}

	public void setData(ReceiptListData data) {
		this.data = data;
	}

}
