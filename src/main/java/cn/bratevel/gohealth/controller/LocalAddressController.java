/*
 * Keeps a device-local list of addresses in the private preferences file ADDRESS_INFO, stored as
 * one JSON string under KEY_DATA. saveAddress loads the whole list through getLocalAddressList,
 * appends the address only if no stored entry matches it, and writes the full list back. Writing
 * uses FastJsonUtil, while reading uses Gson with AddressListTypeToken.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class LocalAddressController {

	private String dataKey = "KEY_DATA";

	static final String PREFS_NAME = "ADDRESS_INFO";

	private Context context;

	/**
	 * Keeps the application context so the controller does not hold an Activity. If the context
	 * passed in is null, the field stays null and every preferences call fails.
	 */
	public LocalAddressController(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
			if (this.context == null) {
				this.context = context;
			}

		}
	}

	protected SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveAddress(Address address) {
		if (address == null) {
			return;
		}
		SharedPreferences preferences = getPreferences();
		ArrayList<Address> dataBody = getLocalAddressList();
		if (dataBody == null) {
			dataBody = new ArrayList<Address>();
		}

		boolean addressExist = false;
		for (Address add : dataBody) {
			// An address matches if it has the same province id, city id and address text, or the
			// same joined text of city, district and address. For example, "A", "B" and "1 Road"
			// give "AB1 Road" on both sides.
			if ((add.getProvinceId() == address.getProvinceId()
					&& add.getCityId() == address.getCityId() && add
					.getAddress().equals(address.getAddress()))
					|| (add.getCityName() +add.getDistrictName()+ add.getAddress())
							.equals(address.getCityName() +address.getDistrictName()
									+ address.getAddress())) {

				addressExist = true;
			
			}
		}

		if (addressExist == false) {
			dataBody.add(address);
			SharedPreferences.Editor editor = preferences.edit();
			
			String jsonStr = FastJsonUtil.toJSONString(dataBody);
			editor.putString(dataKey, jsonStr);
			
			editor.commit();
		}
	}

	public ArrayList<Address> getLocalAddressList() {
		SharedPreferences preferences = getPreferences();
		String dataBody = preferences.getString(dataKey, "");
		if (TextUtils.isEmpty(dataBody)) {
			// Returns null, not an empty list, when nothing is stored; saveAddress swaps that null
			// for a new list.
			return null;
		}
		Gson gson = new Gson();
		ArrayList<Address> result = gson.fromJson(dataBody,
				new AddressListTypeToken(this).getType());
		return result;
	}

	public void cleanOrderList() {
		SharedPreferences preferences = getPreferences();
		preferences.edit().clear().commit();
	}
}
