/*
 * Wipes every preferences file of the app whenever the installed version code differs from the
 * remembered one, then remembers the new code. checkVersion drives this: it reads the saved code
 * from PRE_VRESION_INFO and compares it with the current one from AppVersionUtils. On a
 * difference, it deletes the shared_prefs directory before saving.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.utils.AppVersionUtils;
import cn.bratevel.gohealth.utils.FileUtil;

import java.io.File;

public class AppVersionManager {
	private static String versionKey = "KEY_VERSION_CODE";
    private static final String PREF_NAME = "PRE_VRESION_INFO";
	/**
	 * 获取本地存储信息的 shared Perfrance
	 * 
	 * @param context
	 * @return
	 */
	private static SharedPreferences getPreferences(Context context) {
		// A null context yields null, which the reader and writer below treat as having no store.
		return context == null ? null : context.getApplicationContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存版本
	 * 
	 * @param context
	 * @param versionCode
	 */
	private static void saveVersionCode(Context context, int versionCode) {
		SharedPreferences store = getPreferences(context);
		if (store != null) {
			SharedPreferences.Editor editor = store.edit();
			editor.putInt(versionKey, versionCode);
			editor.commit();
		}
	}

	/**
	 * 获取当前保存的版本号
	 * 
	 * @param context
	 * @return
	 */
	private static int getSavedVersionCode(Context context) {
		SharedPreferences store = getPreferences(context);
		// Without a store or a saved value the code reads as 0, so a first run normally counts as
		// a version change.
		return store == null ? 0 : store.getInt(versionKey, 0);
	}
	
	private static void clearPreferenceFiles(Context context){
		File shardPerfence = new File("/data/data/"+context.getPackageName() + "/shared_prefs/");
		FileUtil.deleteFiles(shardPerfence, true);
	}

	public static void checkVersion(Context context) {
		int perferenceVCode = AppVersionManager.getSavedVersionCode(context);
		int currentVersion = AppVersionUtils.getCurrentVersionNum(context);
		if (perferenceVCode != currentVersion) {
			// Deleting comes first, so the version code saved afterwards is not wiped with the
			// rest.
			clearPreferenceFiles(context);
			saveVersionCode(context, currentVersion);
		}
	}
}
