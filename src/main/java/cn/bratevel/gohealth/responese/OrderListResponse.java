/*
 * Wraps a ServicesListResponese payload in a BasicResponse subtype. getData returns the object
 * last passed to setData, or null before any call.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class OrderListResponse extends BasicResponse {
	private static final long serialVersionUID = 6406129582188041833L;

	private ServicesListResponese data;

	public ServicesListResponese getData() {
		return data;
	}

	public void setData(ServicesListResponese data) {
		this.data = data;
	}

}
