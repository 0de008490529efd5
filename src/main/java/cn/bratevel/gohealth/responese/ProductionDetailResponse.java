/*
 * Pairs BasicResponse with a ProductionData payload, accessed through a getter and setter that
 * work on one data field directly.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ProductionDetailResponse extends BasicResponse {
	private static final long serialVersionUID = 1524797469630064356L;
	private ProductionData data;

	public ProductionData getData() {
		return data;
	}

	public void setData(ProductionData data) {
		this.data = data;
	}

}
