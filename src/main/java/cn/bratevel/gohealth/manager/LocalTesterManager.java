/*
 * Saves the testers the user has entered as one JSON string under KEY_DATA in the TESTER_RECORD
 * preferences. The whole list is read and rewritten on each change. A tester is identified by name
 * and phone together: adding one with the same pair replaces the old entry, and deleting removes
 * the first entry with that pair. The overloads without a context use the application instance.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.module.network.model.responese.TesterListData;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalTesterManager {
	static final String PREF_NAME = "TESTER_RECORD";
	private static String dataKey = "KEY_DATA";

	protected static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 添加新的受试者记录
	 * 
	 * @param context
	 * @param tester
	 */
	public static void addTesterRecord(Context context, Tester tester) {
		if (tester == null) {
			return;
		}

		// Null when nothing is stored yet; a new list is started in that case.
		List<Tester> oldTestList = getLocalTesterList(context);
		if (oldTestList == null) {
			oldTestList = new ArrayList<Tester>();
		}

		// When several entries match, the last one is replaced, because the loop does not stop at
		// the first match.
		int match = -1;//是否存在相同的受测者
		for (int i = 0; i < oldTestList.size(); i++) {
			Tester testerItem = oldTestList.get(i);
			if (testerItem.getName().equals(tester.getName())
					&& testerItem.getPhone().equals(tester.getPhone())) {
				match = i;
			}
		}
		
		if(match !=-1 ){
			oldTestList.set(match, tester);
		}else{
			oldTestList.add(tester);
		}

		saveTesters(context, oldTestList);
	}

	/**
	 * 删除一个保存的受测者记录
	 * 
	 * @param context
	 * @param tester
	 */
	public void deteleTesterRecord(Context context, Tester tester) {
		if (tester == null) {
			return;
		}
		List<Tester> oldTestList = getLocalTesterList(context);
		if (oldTestList == null) {
			return;
		}

		for (Tester exist : oldTestList) {
			boolean delete = exist.getName().equals(tester.getName())
					&& exist.getPhone().equals(tester.getPhone());

			if (delete) {
				// The break right after the removal ends the for-each before it steps over the
				// changed list, so only the first match is removed.
				oldTestList.remove(exist);
				saveTesters(context, oldTestList);
				break;
			}
		}

	}

	private static TesterListData getSavedTesterData(Context context) {
		SharedPreferences prefences = getPreferences(context);
		// An empty or missing string gives null rather than an empty list, so callers of
		// getLocalTesterList must check for null.
		String jsonStr = prefences.getString(dataKey, "");
		if (!TextUtils.isEmpty(jsonStr)) {
			return FastJsonUtil.fromJson(jsonStr, TesterListData.class);
		}
		return null;
	}

	private static void saveTesters(Context context, List<Tester> testers) {
		TesterListData data = new TesterListData();
		data.setTestees(testers);
		String jsonStr = FastJsonUtil.toJSONString(data);

		SharedPreferences prefences = getPreferences(context);
		SharedPreferences.Editor editor = prefences.edit();
		editor.putString(dataKey, jsonStr);
		editor.commit();
	}

	/**
	 * 获取本地存储的受测者记录
	 * 
	 * @param context
	 * @return
	 */
	public static List<Tester> getLocalTesterList(Context context) {
		TesterListData data = getSavedTesterData(context);
		return data == null ? null : data.getTestees();
	}

	public void cleanTesterList(Context context) {
		SharedPreferences preferences = getPreferences(context);
		preferences.edit().clear().commit();
	}

	public static void clearPerference(Context context) {
		// Clears the values held in memory first, then deletes the backing XML file at its fixed
		// path under /data/data.
		getPreferences(context).edit().clear().commit();
		File perfer = new File(getPerferencePath(context));
		if (perfer != null && perfer.exists()) {
			perfer.delete();
		}
	}

	public static String getPerferencePath(Context context) {
		return "/data/data/" + context.getPackageName()
				+ "/shared_prefs/TESTER_RECORD.xml";
	}

	/**
	 * Same as the context version, with the application instance as the context.
	 */
	public static void addTesterRecord(Tester tester) {
		addTesterRecord(GoHealthApplication.getInstance(), tester);
	}

	public static List<Tester> getLocalTesterList() {
		return getLocalTesterList(GoHealthApplication.getInstance());
	}
}
