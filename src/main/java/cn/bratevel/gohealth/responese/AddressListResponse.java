/*
 * Wraps a UserAddresses payload in a BasicResponse subtype. getData returns the stored reference,
 * which stays null until setData is called.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class AddressListResponse extends BasicResponse {
	private static final long serialVersionUID = -7658118794124188740L;

	private UserAddresses data;

	public UserAddresses getData() {
		return data;
	}

	public void setData(UserAddresses data) {
		this.data = data;
	}

}
