/*
 * Carries a UserResponse payload, imported from the data package, on a BasicResponse subtype whose
 * getter and setter share one data field.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.UserResponse;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class UserInfoResponse extends BasicResponse {

	private static final long serialVersionUID = -9938508106142229L;

	private UserResponse data;

	public UserResponse getData() {
		return data;
	}

	public void setData(UserResponse data) {
		this.data = data;
	}

}
