/*
 * Pairs BasicResponse with a single UserAddress payload, exposed through a plain getter and setter
 * that store and return the same reference.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class AddressResponse extends BasicResponse {
	private static final long serialVersionUID = -7658118794124188740L;

	private UserAddress data;

	public UserAddress getData() {
		return data;
	}

	public void setData(UserAddress data) {
		this.data = data;
	}

}
