/*
 * Carries a PaymentInfoData payload alongside the BasicResponse fields. The accessors neither
 * validate nor copy, so callers share the same object instance.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.PaymentInfoData;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class PaymentInfoResponse extends BasicResponse {

	private static final long serialVersionUID = -7658118794124188740L;

	private PaymentInfoData data;

	public PaymentInfoData getData() {
		return data;
	}

	public void setData(PaymentInfoData data) {
		this.data = data;
	}
}
