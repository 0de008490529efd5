package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.utils.AppVersionUtils;

import java.io.File;

/**
 * 首次启动、引导广告显示等信息的记录的管理
 */
public class LaunchSettingsController {
    /**
     * Every key carries the current app version number, so after an upgrade both flags read as
     * true again until saved. Version 12 gives the key "LAUNCH_FIRST_TIME_12".
     */
    private static final String prefsName = "LAUNCH_SETTING";
    private static final String firstLaunchKeyPrefix = "LAUNCH_FIRST_TIME_";
    protected static SharedPreferences getPrefs(Context context) {
        // Uses the application context, so any Context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void saveFirstLaunchTime(Context context,boolean isFirstTimeLaunch){
        SharedPreferences.Editor mEditor=getPrefs(context).edit();
        // Saving and reading both spell out this prefix as a literal. Changing one without the
        // other splits the key.
        String versionNum = "LAUNCH_FIRST_TIME_"+AppVersionUtils.getCurrentVersionNum(context);
        mEditor.putBoolean(versionNum, isFirstTimeLaunch);
        mEditor.commit();
    }
    /**获取用户版本第一次启动时的标识，默认值为true**/
    public static boolean getFirstLaunchTime(Context context){
        SharedPreferences mPrefs = getPrefs(context);
        String versionNum = "LAUNCH_FIRST_TIME_"+ AppVersionUtils.getCurrentVersionNum(context);
        // Defaults to true when nothing was saved for this version.
        return mPrefs.getBoolean(versionNum, true);
    }

    /**
     * 保存引导广告首次显示标识
     */
    private  static final String guideAdKeyPrefix = "SHARE_FIRST_SHOW_GUIDE_AD_TIME_";
    public static void saveFirstShowGuideAdTime(Context context,boolean isFirstShowTime){
        SharedPreferences.Editor mEditor=getPrefs(context).edit();
        String versionNum = guideAdKeyPrefix+AppVersionUtils.getCurrentVersionNum(context);
        mEditor.putBoolean(versionNum, isFirstShowTime);
        mEditor.commit();
    }
    public static boolean getFirstShowGuideAdTime(Context context){
        SharedPreferences mPrefs = getPrefs(context);
        String versionNum = guideAdKeyPrefix+AppVersionUtils.getCurrentVersionNum(context);
        return mPrefs.getBoolean(versionNum, true);
    }
    public static void clearPerference(Context context){
        File file=new File(getPerferencePath(context));
        if (file != null&&file.exists()){
            file.delete();
        }
    }
    public static String getPerferencePath(Context context){
        return "/data/data/"+context.getPackageName()+"/shared_prefs/"+prefsName+".xml";
    }
}
