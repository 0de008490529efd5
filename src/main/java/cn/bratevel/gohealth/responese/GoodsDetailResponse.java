/*
 * Holds a GoodsDeatailData payload on top of BasicResponse, reading and writing it through a
 * getter and setter that share one field.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class GoodsDetailResponse extends BasicResponse {

	private static final long serialVersionUID = -4469030213276158336L;

	private GoodsDeatailData data;

	public GoodsDeatailData getData() {
		return data;
	}

	public void setData(GoodsDeatailData data) {
		this.data = data;
	}
}
