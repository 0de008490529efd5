/*
 * Attaches a MallListData payload to BasicResponse, so the category list and both ad lists arrive
 * together under one data field.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class MallListResponse extends BasicResponse {
	private static final long serialVersionUID = -7463240493851690239L;
	private MallListData data;

	public MallListData getData() {
		return data;
	}

	public void setData(MallListData data) {
		this.data = data;
	}

}
