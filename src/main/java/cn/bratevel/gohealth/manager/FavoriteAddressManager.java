/*
 * Manages the user's saved addresses on the server and mirrors them in a private SharedPreferences
 * cache. Each remote call cancels any pending request with the same tag, builds a request with a
 * response and an error handler, and queues it through RequestManager. On success those handlers
 * call back into this class to rewrite the cache through saveFavoriteAddress, addAddrress,
 * removeLocalAddress or updateLocalAddress, then notify the Callback. The cache is one JSON string
 * of UserAddresses plus a save timestamp, and every change reads, edits and rewrites the whole
 * list.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.network.JsonBodyRequest;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.network.SignedUrlRequest;
import cn.bratevel.gohealth.responese.UserAddresses;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户地址管理类
 */
public class FavoriteAddressManager {
	/**
	 * The handlers call failure on network errors, succeed after the cache is updated, and shopTip
	 * with the server message when the server refuses the request.
	 */
	public interface Callback {
		public void succeed();

		public void failure();

		public void shopTip(String r);
	}

	private static final String PREFS_NAME = "FAVORITE_ADDRESS";

	/**
	 * 缓存的时间戳，当前时间戳：System.currentTimeMillis()
	 */
	private static final String updateTimeKey = "KEY_UPDATE_TIME";

	private static final String dataKey = "KEY_DATA";

	/**
	 * Goes through the application context, so any caller's context reaches the same store.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static void loadFavoriteAddressList(Context context, Callback callback) {
		SignedGetRequest request = null;
		// Cancelling by the same tag that is set below drops a still-pending list load before a
		// new one is queued.
		RequestManager.cancel("0x201");

		request = new SignedGetRequest(context,
				ApiUrls.USER_ADDRESS_LIST_URL, new FavoriteListResponseHandler(context,
						callback), new FavoriteListErrorHandler(callback));

		request.setTag("0x201");
		RequestManager.go(request);
	}

	/**
	 * 添加收货地址
	 * 
	 * @throws JSONException
	 * 
	 */
	public static void addFavoriteAddress(Context context, Address source,
			Callback callback) throws JSONException {
		JsonPostRequest request = null;
		RequestManager.cancel("0x204");

		request = new JsonPostRequest(ApiUrls.ADD_ADDRESS_URL,
				new AddAddressResponseHandler(context, callback),
				new AddAddressErrorHandler(callback));
		// The body starts from RequestUtils.getBasicJsonObject and adds eight address fields; put
		// may throw JSONException, which reaches the caller before RequestManager.go runs.
		JSONObject queryJson = RequestUtils.getBasicJsonObject(context);
		queryJson.put("provinceId", source.getProvinceId());
		queryJson.put("provinceName", source.getProvinceName());
		queryJson.put("cityId", source.getCityId());
		queryJson.put("cityName", source.getCityName());
		queryJson.put("districtId", source.getDistrictId());
		queryJson.put("districtName", source.getDistrictName());
		queryJson.put("address", source.getAddress());
		queryJson.put("zipCode", source.getZipCode());

		request.setPostContent(queryJson);

		request.setTag("0x204");
		RequestManager.go(request);
	}

	/**
	 * 删除收货地址
	 */
	public static void deleteFavoriteAddress(Context context, Address source,
			Callback callback) {
		SignedUrlRequest request = null;
		RequestManager.cancel("0x203");

		// The address id is formatted into the URL template, so source must already carry a server
		// id.
		String targetUrl = String.format(ApiUrls.DELETE_ADDRESS_URL,
				source.getId());

		request = new SignedUrlRequest(context, targetUrl,
				new DeleteAddressResponseHandler(context, source, callback),
				new DeleteAddressErrorHandler(callback));
		request.setTag("0x203");
		RequestManager.go(request);
	}

	/**
	 * 更新收货地址
	 * 
	 * @throws JSONException
	 * 
	 */
	public static void updateFavoriteAddress(Context context, Address source,
			Callback callback) throws JSONException {
		JsonBodyRequest request = null;
		RequestManager.cancel("0x202");

		// The id goes into the URL, and the body repeats the eight fields of addFavoriteAddress; a
		// JSONException from put leaves the request unqueued.
		String targetUrl = String.format(ApiUrls.UPDATE_ADDRESS_URL,
				source.getId());

		request = new JsonBodyRequest(targetUrl,
				new UpdateAddressResponseHandler(context, source, callback),
				new UpdateAddressErrorHandler(callback));
		JSONObject queryJson = RequestUtils.getBasicJsonObject(context);

		queryJson.put("provinceId", source.getProvinceId());
		queryJson.put("provinceName", source.getProvinceName());
		queryJson.put("cityId", source.getCityId());
		queryJson.put("cityName", source.getCityName());
		queryJson.put("districtId", source.getDistrictId());
		queryJson.put("districtName", source.getDistrictName());
		queryJson.put("address", source.getAddress());
		queryJson.put("zipCode", source.getZipCode());

		request.setPostContent(queryJson);

		request.setTag("0x202");
		RequestManager.go(request);
	}

	/**
	 * 删除本地记录
	 * 
	 * @param context
	 * @param source
	 */
	protected static void removeLocalAddress(Context context, Address source) {
		ArrayList<Address> target = FavoriteAddressManager
				.getFavoriteAddress(context);
		// Breaking right after remove ends the for-each loop before its iterator is used again,
		// which avoids a ConcurrentModificationException; only the first entry with a matching id
		// is removed.
		for (Address address : target) {
			if (address.getId().equals(source.getId())) {
				target.remove(address);
				break;
			}
		}
		// The edited list is wrapped in a new UserAddresses and saved, which also refreshes the
		// timestamp.
		UserAddresses userAddress = new UserAddresses();
		userAddress.setUserAddresses(target);
		FavoriteAddressManager.saveFavoriteAddress(context, userAddress);
	}

	/**
	 * 修改本地记录
	 * 
	 * @param context
	 * @param source
	 */
	protected static void updateLocalAddress(Context context, Address source) {
		ArrayList<Address> target = FavoriteAddressManager
				.getFavoriteAddress(context);
		// Replaces in place, so order is kept: with cached ids [1, 2, 3] and source id 2, index 1
		// is overwritten. If no id matches, the list is saved unchanged.
		for (int index = 0; index < target.size(); index++) {
			if (target.get(index).getId().equals(source.getId())) {
				target.set(index, source);
				break;
			}
		}
		UserAddresses userAddress = new UserAddresses();
		userAddress.setUserAddresses(target);
		FavoriteAddressManager.saveFavoriteAddress(context, userAddress);
	}

	public static void saveFavoriteAddress(Context context, UserAddresses result) {
		// A null result leaves both the cached list and the timestamp untouched.
		if (result == null) {
			return;
		}
		String json = "";
		SharedPreferences perferences = getPreferences(context);
		Gson gson = new Gson();
		json = gson.toJson(result);
		// The JSON is written with Gson but read back with FastJsonUtil, so UserAddresses must map
		// to the same field names in both; the timestamp follows in a second commit.
		perferences.edit().putString(dataKey, json).commit();
		perferences.edit().putLong(updateTimeKey, System.currentTimeMillis())
				.commit();
	}

	/**
	 * 添加本地地址
	 * 
	 * @param context
	 * @param favoriteItem
	 */
	public static void addAddrress(Context context, Address favoriteItem) {
		if (favoriteItem == null) {
			return;
		}
		// Null means nothing is cached yet; the new address is appended without checking for an
		// existing id.
		ArrayList<Address> record = getFavoriteAddress(context);
		if (record == null) {
			record = new ArrayList<Address>();
		}
		record.add(favoriteItem);
		UserAddresses userAddress = new UserAddresses();
		userAddress.setUserAddresses(record);

		saveFavoriteAddress(context, userAddress);
	}
	

	public static ArrayList<Address> getFavoriteAddress(Context context) {
		ArrayList<Address> result = null;
	
		String itemRecordjson = null;
		UserAddresses obj = null;
		SharedPreferences perferences = getPreferences(context);
		// Returns null, not an empty list, when no data has ever been saved.
		itemRecordjson = perferences.getString(dataKey, null);
		if (itemRecordjson != null) {
			obj = FastJsonUtil.fromJson(itemRecordjson,
					UserAddresses.class);
			result = obj.getUserAddresses();
		}
		return result;

	}

	/**
	 * Uses the application instance as context, for callers that have none.
	 */
	public static ArrayList<Address> getFavoriteAddress() {
		return getFavoriteAddress(GoHealthApplication.getInstance());
	}

	public static long getUpdateTime(Context context) {
		long ret = 0;
		SharedPreferences perferences = getPreferences(context);
		// Gives 0 when nothing has been saved yet, otherwise the System.currentTimeMillis() value
		// of the last saveFavoriteAddress.
		ret = perferences.getLong(updateTimeKey, ret);
		return ret;
	}

	public static void clearPerference(Context context) {
		// Clears the values and commits before deleting the XML file whose path getPerferencePath
		// builds from the package name.
		getPreferences(context).edit().clear().commit();
		File file = new File(getPerferencePath(context));
		if (file != null && file.exists())
			file.delete();
	}

	public static String getPerferencePath(Context context) {
		String ret = "/data/data/" + context.getPackageName()
				+ "/shared_prefs/" + PREFS_NAME + ".xml";
		return ret;
	}
}
