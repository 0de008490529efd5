/*
 * Serializable wrapper around a single Address, read and written through plain accessors; null
 * until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.Address;
import java.io.Serializable;

/**
 * One address of the user.
 */
public class UserAddress implements Serializable {
	private static final long serialVersionUID = 939599988042091920L;
	private Address userAddress;

	public Address getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(Address userAddress) {
		this.userAddress = userAddress;
	}
}
