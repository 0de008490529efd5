/*
 * Persists a list of Service orders as one Gson JSON string in the private ORDER_INFO preferences,
 * along with the time of the last save. Reads decode that string through ServiceListTypeToken.
 * Updates load the whole list, overwrite the fields of entries with a matching service id, and
 * rewrite the entire list. Clearing empties the preferences and then deletes their backing XML
 * file.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.data.Service;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderLocalStore {
	public static final String ORDER_PREF_NAME = "ORDER_INFO";
	private static String dataKey = "KEY_DATA";
	private static String updateTimeKey = "UPDATE_TIME";

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(
				ORDER_PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存订单信息
	 * 
	 * @param context
	 * @param orderList
	 */
	public static void saveOrderList(Context context,
			ArrayList<Service> orderList) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		String json = new Gson().toJson(orderList);
		editor.putString(dataKey, json);
		// Stores the save time in epoch milliseconds; getLastUpdateTime returns 0 until the first
		// save.
		editor.putLong(updateTimeKey, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * 获取上次订单更新的时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastUpdateTime(Context context) {
		return getSharedPreferences(context).getLong(updateTimeKey, 0);
	}

	/**
	 * 获取本地保存的订单信息
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Service> getLocalOrderList(Context context)
			throws Exception {
		SharedPreferences sp = getSharedPreferences(context);
		String jsonString = sp.getString(dataKey, "");
		// A missing or empty entry yields null rather than an empty list, so callers must check
		// for null.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		Gson gson = new Gson();
		Type type = new ServiceListTypeToken().getType();
		return (ArrayList<Service>) gson.fromJson(jsonString, type);
	}

	/**
	 * 更新订单信息
	 * 
	 * @param context
	 * @param service
	 */
	public static boolean updateLocalOrderList(Context context, Service service)
			throws Exception {
		ArrayList<Service> orderList = getLocalOrderList(context);
		if (orderList != null) {
			boolean update = false;
			for (Service order : orderList) {
				String serverId = order.getServiceId();
				String nServerId = service.getServiceId();
				// An empty or missing id on either side never matches, so such entries are never
				// updated.
				if (!TextUtils.isEmpty(serverId)
						&& !TextUtils.isEmpty(nServerId)
						&& serverId.equals(nServerId)) {
					// Each copied field replaces the stored value, even with null, while the
					// stored service id stays as it was.
					order.setAddress(service.getAddress());
					order.setBookTime(service.getBookTime());
					order.setContact(service.getContact());
					order.setMark(service.isMark());
					order.setName(service.getName());
					order.setNurse(service.getNurse());
					order.setSendDelivery(service.getSendDelivery());
					order.setServiceType(service.getServiceType());
					order.setState(service.getState());
					order.setTestees(service.getTestees());
					// The whole list is written again on every match, so entries sharing an id
					// cause one save each.
					saveOrderList(context, orderList);
					update = true;
				}
			}
			return update;
		}
		return false;
	}

	public static void clearPerference(Context context) {
		getSharedPreferences(context).edit().clear().commit();
		File perfer = new File(getPerferencePath(context));
		if (perfer != null && perfer.exists()) {
			perfer.delete();
		}
	}

	/**
	 * Builds the path from the fixed /data/data layout and the ORDER_INFO file name instead of
	 * asking the context for it.
	 */
	public static String getPerferencePath(Context context) {
		return "/data/data/" + context.getPackageName()
				+ "/shared_prefs/ORDER_INFO.xml";
	}

}
