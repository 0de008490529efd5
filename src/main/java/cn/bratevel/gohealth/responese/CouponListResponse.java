/*
 * Adds a CouponsData payload to BasicResponse. The accessors do no checks or copying, so a null
 * passed to setData is returned unchanged by getData.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.CouponsData;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class CouponListResponse extends BasicResponse {
	private static final long serialVersionUID = -6845483437186809727L;

	private CouponsData data;

	public CouponsData getData() {
		return data;
	}

	public void setData(CouponsData data) {
		this.data = data;
	}

}
