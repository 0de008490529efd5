/*
 * Carries a ReceiptData payload as the data field of a BasicResponse subtype. setData replaces any
 * earlier payload, and getData returns the current one.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;

public class MakingOrderResponse extends BasicResponse {
	private static final long serialVersionUID = -3696599362257310326L;

	private ReceiptData data;

	public ReceiptData getData() {
		return data;
	}

	public void setData(ReceiptData data) {
		this.data = data;
	}

}
