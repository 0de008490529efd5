/*
 * Caches the downloaded test item catalog and the user's purchase records in the private
 * preferences file TEST_ITEM. save stores the catalog as JSON along with the time of writing.
 * isEffective says whether that copy is under an hour old, and getTestItemData, getVersion and
 * getTestItemByCode read it back. Purchase records are kept as one JSON list under KEY_BUY:
 * addRecord reads all records, appends one stamped with today's date and writes the whole list
 * back, and getBuyList can filter it by item type. Overloads without a Context use the application
 * instance.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.ItemRecord;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BuyHistoryManager {

	static final String PREF_NAME = "TEST_ITEM";
	private static String dataKey = "KEY_DATA";
	private static String buyKey = "KEY_BUY";
	public static String updateTimeKey = "UPDATE_TIME";

	protected static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public static void save(Context context, TestItemCatalogs data) {
		String jsonStr = FastJsonUtil.toJSONString(data);
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(dataKey, jsonStr);
		// The timestamp is written in the same commit as the data, so isEffective measures the age
		// of exactly this catalog.
		editor.putLong(updateTimeKey, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * 判断本地数据库中存放的试验条目数据是否过期
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isEffective(Context context) {
		SharedPreferences preferences = getPreferences(context);
		long lastUpdateTime = preferences.getLong(updateTimeKey, 0);
		long cTime = System.currentTimeMillis();

		// 60 * 60 * 1000 = 3,600,000 ms. With nothing saved the time read is 0, so the gap is huge
		// and the cache counts as stale. A catalog saved 30 minutes ago gives a gap of 1,800,000,
		// which is effective.
		if (cTime - lastUpdateTime < 60 * 60 * 1000) {// 超过1小时则更新
			return true;
		}
		return false;
	}

	/**
	 * 从本地化数据库获取数据
	 * 
	 * @param context
	 * @return
	 */
	public static TestItemCatalogs getTestItemData(Context context) {
		SharedPreferences preferences = getPreferences(context);
		String jsonStr = preferences.getString(dataKey, "");
		if (!TextUtils.isEmpty(jsonStr)) {
			return FastJsonUtil.fromJson(jsonStr, TestItemCatalogs.class);
		}
		return null;
	}

	/**
	 * 获取本地数据库的版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		TestItemCatalogs data = getTestItemData(context);
		return data == null ? null : data.getVersion();
	}

	/**
	 * 通过key值获取购买条目的记录
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<ItemRecord> getBuyList(Context context, int type) {
		SharedPreferences preferences = getPreferences(context);
		String jsonStr = preferences.getString(buyKey, "");
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			// Gson needs the generic list type from the token to build ItemRecord elements; the
			// list itself is written by FastJson in saveBuyList.
			Type t = new ItemRecordListTypeToken().getType();
			ArrayList<ItemRecord> buyList = (ArrayList<ItemRecord>) gson
					.fromJson(jsonStr, t);
			// -1 is the sentinel for every record, and addRecord uses it.
			if (type == -1) {// 返回全部记录
				return buyList;
			}

			// 返回部分类型的记录
			ArrayList<ItemRecord> typeList = new ArrayList<ItemRecord>();
			for (int i = 0; i < buyList.size(); i++) {
				ItemRecord buyRecord = buyList.get(i);
				// A record's type is that of the first item in its receipt; the other items are
				// not checked.
				int curType = buyRecord.getReceiptItem().getItems().get(0)
						.getType();
				if (type == curType) {
					typeList.add(buyRecord);
				}
			}
			return typeList;
		}
		// Null means no records are stored, unlike the empty list returned when a filter matches
		// nothing.
		return null;
	}

	/**
	 * 添加选定的试验条目
	 * 
	 * @param context
	 * @param receiptItems
	 */
	public static void addRecord(Context context, ReceiptItem receiptItems) {
		ArrayList<ItemRecord> buyList = getBuyList(context, -1);
		if (buyList == null) {
			buyList = new ArrayList<ItemRecord>();
		}
		ItemRecord record = new ItemRecord();
		record.setReceiptItem(receiptItems);

		// The date is stored as text in year-month-day form with dashes, taken from the device
		// clock at the moment of adding.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		record.setDate(dateStr);

		buyList.add(record);
		saveBuyList(context, buyList);
	}

	private static void saveBuyList(Context context,
			ArrayList<ItemRecord> buyList) {
		// An empty list is never written, so removing all records must go through clearBuyList.
		if (buyList == null || buyList.isEmpty()) {
			return;
		}

		String jsonStr = FastJsonUtil.toJSONString(buyList);
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(buyKey, jsonStr);
		editor.commit();
	}

	/**
	 * 清空选定的试验条目
	 * 
	 * @param context
	 */
	public static void clearBuyList(Context context) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(buyKey);
		editor.commit();
	}

	public static void clearPerference(Context context) {
		// Clears the keys, then also deletes the file at getPerferencePath.
		getPreferences(context).edit().clear().commit();
		File perfer = new File(getPerferencePath(context));
		if (perfer != null && perfer.exists()) {
			perfer.delete();
		}
	}

	public static String getPerferencePath(Context context) {
		return "/data/data/" + context.getPackageName()
				+ "/shared_prefs/TEST_ITEM.xml";
	}

	/**
	 * 通过code值找到对应项目
	 * 
	 * @param context
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public static TestItem getTestItemByCode(Context context, String code)
			throws Exception {
		// A linear scan by code returns the first match, or null when nothing matches.
		ArrayList<TestItem> items = getTestItemData(context).getItems();
		for (TestItem item : items) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The same calls on the application context.
	 */
	public static TestItemCatalogs getTestItemData() {
		return getTestItemData(GoHealthApplication.getInstance());
	}

	public static ArrayList<ItemRecord> getBuyList(int type) {
		return getBuyList(GoHealthApplication.getInstance(), type);
	}

	public static void addRecord(ReceiptItem receiptItems) {
		addRecord(GoHealthApplication.getInstance(), receiptItems);
	}

	public static void clearBuyList() {
		clearBuyList(GoHealthApplication.getInstance());
	}
}
