/*
 * Serializable holder for a list of Address entries. getUserAddresses returns the stored ArrayList
 * itself, so adding or removing items through it changes this object.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.Address;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAddresses implements Serializable {
	private static final long serialVersionUID = 1367021585648426096L;

	private ArrayList<Address> userAddresses;

	public ArrayList<Address> getUserAddresses() {
		return userAddresses;
	}

	public void setUserAddresses(ArrayList<Address> userAddresses) {
		this.userAddresses = userAddresses;
	}

}
