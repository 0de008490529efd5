/*
 * Keeps a list of test-item packages in private SharedPreferences as one Gson JSON string.
 * addRecord reads the whole stored list through getLocalAddressList, appends one package and
 * rewrites it via saveRecordList, so every write replaces the entire value. clearPerference wipes
 * the store and then deletes its backing file.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.network.model.TestItem;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * 记录常用体检套餐列表
 */
public class PackageRecordStore {

	static final String PREFS_NAME = "PACKAGE_RECORD";

	private static String dataKey = "KEY_DATA";

	protected static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A null package is ignored, while a package already stored is appended again, so the same
	 * package can appear more than once.
	 */
	public static void addRecord(Context context, ArrayList<TestItem> targetPackage) {
		if (targetPackage == null) {
			return;
		}

		// Null here means nothing was stored yet, so a fresh outer list is started.
		ArrayList<ArrayList<TestItem>> record = getLocalAddressList(context);
		if (record == null) {
			record = new ArrayList<ArrayList<TestItem>>();
		}

		record.add(targetPackage);
		
		saveRecordList(context,record);

	}

	private static void saveRecordList(Context context,
			ArrayList<ArrayList<TestItem>> result){
		String json = null;
		Gson gson = new Gson();
		json = gson.toJson(result);
		SharedPreferences perferences = getPreferences(context);
		// commit() writes synchronously, so the new list is persisted before addRecord returns.
		perferences.edit().putString(dataKey, json).commit();
	}
	
	public static ArrayList<ArrayList<TestItem>> getLocalAddressList(Context context) {
		String dataJson = "";
		SharedPreferences perferences = getPreferences(context);
		dataJson = perferences.getString(dataKey, dataJson);
		// Returns null rather than an empty list when the key is absent or holds no text.
		if (TextUtils.isEmpty(dataJson)) {
			return null;
		} else {
			Gson gson = new Gson();
			// The TypeToken subclass keeps the generic element type, which a plain ArrayList.class
			// would lose.
			ArrayList<ArrayList<TestItem>> results = gson.fromJson(dataJson,
					new PackageListTypeToken().getType());
			return results;
		}
	}



	public static void clearPerference(Context context) {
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
