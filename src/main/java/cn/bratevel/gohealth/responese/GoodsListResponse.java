/*
 * Extends BasicResponse with a GoodsData payload. getData returns whatever object setData last
 * stored, or null if it was never set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class GoodsListResponse extends BasicResponse {

	private static final long serialVersionUID = -4469030213276158336L;

	private GoodsData data;

	public GoodsData getData() {
		return data;
	}

	public void setData(GoodsData data) {
		this.data = data;
	}
}
