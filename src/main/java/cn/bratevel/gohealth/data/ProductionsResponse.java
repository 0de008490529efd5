/*
 * Adds a ProductionsData payload to a BasicResponse; the getter returns the stored object, null
 * until setData runs.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class ProductionsResponse extends BasicResponse {
	private static final long serialVersionUID = 9040777319840490621L;
	private ProductionsData data;

	public ProductionsData getData() {
		return data;
	}

	public void setData(ProductionsData data) {
		this.data = data;
	}
	
}
