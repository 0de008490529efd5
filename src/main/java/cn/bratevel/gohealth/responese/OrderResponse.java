/*
 * Adds one ServiceResponese payload to BasicResponse, with a getter and setter that read and
 * replace that single field directly.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class OrderResponse extends BasicResponse {
	private static final long serialVersionUID = 6406129582188041833L;

	private ServiceResponese data;

	public ServiceResponese getData() {
		return data;
	}

	public void setData(ServiceResponese data) {
		this.data = data;
	}

}
