/*
 * Keeps the user's addresses and recently chosen city ids in the private preferences file
 * ADDRESS_RECORD. Addresses live under KEY_DATA as one JSON object wrapping the list. Every change
 * reads the whole list, edits it in memory and writes it back with commit, so writes are
 * synchronous. City ids live under KEY_CITY as one comma-joined string, newest first and capped at
 * three. The overloads without a Context use the application instance from GoHealthApplication.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.responese.UserAddresses;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户所有的地址栏总数据存储
 */
public class AddressRecordManager {
	static final String PREF_NAME = "ADDRESS_RECORD";
	private static String dataKey = "KEY_DATA";
	private static String cityKey = "KEY_CITY";
	/**
	 * How many chosen cities are remembered.
	 */
	private static final int MAX_CITY_RECORDS = 3;

	protected static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存一个地址记录到本地 perference
	 * 
	 * @param context
	 * @param address
	 */
	public static void addAddrressRecord(Context context, Address address) {
		if (address == null) {
			return;
		}

		// Null means nothing is stored yet, and the new address then starts a fresh list.
		ArrayList<Address> oldAddressList = getLocalAddressList(context);
		if (oldAddressList == null) {
			oldAddressList = new ArrayList<Address>();
		}

		boolean matche = false;// 是否重复
		// Duplicates are sought in the stored list parsed again from preferences, which holds the
		// same entries as oldAddressList.
		UserAddresses remoteAddressList = getSavedAddresses(context);
		if (remoteAddressList != null) {
			ArrayList<Address> addressList = remoteAddressList
					.getUserAddresses();
			if (addressList != null) {
				for (Address existedAddress : addressList) {
					// An address counts as present when province id, city id and address text all
					// match, or when city name, district name and address text joined together
					// match. The loop does not stop at the first hit.
					if ((existedAddress.getProvinceId() == address
							.getProvinceId()
							&& existedAddress.getCityId() == address
									.getCityId() && existedAddress.getAddress()
							.equals(address.getAddress()))
							|| (existedAddress.getCityName()
									+ existedAddress.getDistrictName() + existedAddress
										.getAddress())
									.equals(address.getCityName()
											+ address.getDistrictName()
											+ address.getAddress())) {
						matche = true;
					}
				}
			}
		}
		// Only a new address is appended and written back; a duplicate leaves storage untouched.
		if (!matche) {
			oldAddressList.add(address);
			saveAddresses(context, oldAddressList);
		}
	}

	public void deteleAddrressRecord(Context context, Address address) {
		if (address == null) {
			return;
		}
		ArrayList<Address> oldAddressList = getLocalAddressList(context);
		if (oldAddressList == null) {
			return;
		}

		// Deletion needs province, city and district ids plus the address text to match.
		for (Address exist : oldAddressList) {
			boolean delete = exist.getProvinceId() == address.getProvinceId()
					&& exist.getCityId() == address.getCityId()
					&& exist.getDistrictId() == address.getDistrictId()
					&& exist.getAddress().equals(address.getAddress());
			if (delete) {
				// Only the first match is removed; break is needed because continuing the loop
				// after remove would throw ConcurrentModificationException.
				oldAddressList.remove(exist);
				saveAddresses(context, oldAddressList);
				break;
			}
		}
	}

	private static UserAddresses getSavedAddresses(Context context) {
		SharedPreferences prefences = getPreferences(context);
		String jsonStr = prefences.getString(dataKey, "");
		if (!TextUtils.isEmpty(jsonStr)) {
			// The empty default for an absent key yields null instead of being parsed.
			return FastJsonUtil.fromJson(jsonStr, UserAddresses.class);
		}
		return null;
	}

	private static void saveAddresses(Context context,
			ArrayList<Address> addressList) {
		// The list is wrapped in UserAddresses so the stored JSON has the shape getSavedAddresses
		// parses.
		UserAddresses addresses = new UserAddresses();
		addresses.setUserAddresses(addressList);
		String jsonStr = FastJsonUtil.toJSONString(addresses);
		SharedPreferences prefences = getPreferences(context);
		SharedPreferences.Editor editor = prefences.edit();
		editor.putString(dataKey, jsonStr);
		editor.commit();
	}

	/**
	 * 获取本地存储的地址信息
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Address> getLocalAddressList(Context context) {
		UserAddresses addresses = getSavedAddresses(context);
		// Null both when nothing is stored and when the stored wrapper holds no list.
		return addresses == null ? null : addresses.getUserAddresses();
	}

	public static void clearPerference(Context context) {
		// Clears the keys, then also deletes the XML file at getPerferencePath.
		getPreferences(context).edit().clear().commit();
		File perfer = new File(getPerferencePath(context));
		if (perfer != null && perfer.exists()) {
			perfer.delete();
		}
	}

	public static String getPerferencePath(Context context) {
		return "/data/data/" + context.getPackageName()
				+ "/shared_prefs/ADDRESS_RECORD.xml";
	}

	public static void addAddrressRecord(Address address) {
		addAddrressRecord(GoHealthApplication.getInstance(), address);
	}

	public static ArrayList<Address> getLocalAddressList() {
		return getLocalAddressList(GoHealthApplication.getInstance());
	}

	/**
	 * Remembers a chosen city id, newest first and each id once; only the last
	 * MAX_CITY_RECORDS are kept.
	 */
	public static void addCityRecord(String cityId) {
		if (TextUtils.isEmpty(cityId)) {
			return;
		}
		List<String> ids = getCityRecord();
		// The stored list comes from Arrays.asList, which is fixed-size, so it is copied before
		// remove and add.
		ArrayList<String> records = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
		// Example with [5,7,9] and id 7: removing gives [5,9] and inserting at the front gives
		// [7,5,9]. A new id 3 then gives [3,7,5,9], which is trimmed to [3,7,5].
		records.remove(cityId);
		records.add(0, cityId);
		while (records.size() > MAX_CITY_RECORDS) {
			records.remove(records.size() - 1);
		}
		getPreferences(GoHealthApplication.getInstance()).edit()
				.putString(cityKey, TextUtils.join(",", records)).commit();
	}

	/**
	 * The remembered city ids, newest first, or null when none was chosen yet.
	 */
	public static List<String> getCityRecord() {
		String ids = getPreferences(GoHealthApplication.getInstance()).getString(cityKey, "");
		// The result is a fixed-size list backed by the split array, so callers cannot add to it
		// or remove from it.
		return TextUtils.isEmpty(ids) ? null : Arrays.asList(ids.split(","));
	}
}
