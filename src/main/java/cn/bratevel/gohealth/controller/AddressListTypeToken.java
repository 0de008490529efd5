/*
 * Subclasses Gson's TypeToken so the generic type ArrayList<Address> survives erasure when
 * deserializing a JSON array.
 */
package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.module.network.model.Address;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AddressListTypeToken extends TypeToken<ArrayList<Address>>{
	final LocalAddressController controller;
	
	AddressListTypeToken(LocalAddressController controller) {
		super();
		this.controller =controller;
	}
}
