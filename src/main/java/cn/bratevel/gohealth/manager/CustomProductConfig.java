/*
 * Two separate stores sit behind these static methods. The LAUNCH_SETTING prefs file holds the
 * per-version flags for first launch and for the guide ad. The common parameters, reached through
 * PreferenceUtils, hold the launch data as strings. Each flag has a save that writes and commits
 * at once and a get that reads the key built for the current version number. clearPerference
 * empties only the LAUNCH_SETTING file and leaves the launch data in place. Badge icons are kept
 * as raw JSON text and parsed on every read.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bratevel.gohealth.module.network.model.BadgeIcon;
import cn.bratevel.gohealth.utils.AppVersionUtils;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * 首次启动、引导广告显示等信息的记录的管理
 */
public class CustomProductConfig {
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

    /**
     * commit writes synchronously, so the flag is on disk when this returns. The value passed is
     * stored as given, so false marks this version as launched.
     */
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
    /**
     * This flag uses its own prefix, so the guide-ad flag is independent of the launch flag for
     * the same version.
     */
    public static void saveFirstShowGuideAdTime(Context context,boolean isFirstShowTime){
        SharedPreferences.Editor mEditor=getPrefs(context).edit();
        String versionNum = guideAdKeyPrefix+AppVersionUtils.getCurrentVersionNum(context);
        mEditor.putBoolean(versionNum, isFirstShowTime);
        mEditor.commit();
    }
    /**
     * Like getFirstLaunchTime, this returns true until saveFirstShowGuideAdTime stores a value for
     * this version.
     */
    public static boolean getFirstShowGuideAdTime(Context context){
        SharedPreferences mPrefs = getPrefs(context);
        String versionNum = guideAdKeyPrefix+AppVersionUtils.getCurrentVersionNum(context);
        return mPrefs.getBoolean(versionNum, true);
    }
    /**
     * The prefs are cleared and committed first, and then the XML file at getPerferencePath is
     * deleted. If that path does not name the real file, only the clear takes effect.
     */
    public static void clearPerference(Context context){
        getPrefs(context).edit().clear().commit();
        File file=new File(getPerferencePath(context));
        if (file != null&&file.exists()){
            file.delete();
        }
    }
    public static String getPerferencePath(Context context){
        // The file name comes from prefsName, the same name getPrefs opens.
        return "/data/data/"+context.getPackageName()+"/shared_prefs/"+prefsName+".xml";
    }

    /**
     * Launch data (/v3/launch) cached in the common preferences: cover ads and the id and time of
     * the last one shown, badge icons, about-us, service-manual and default product image urls,
     * and the launch data version.
     */
    private static final String KEY_COVER_AD = "KEY_LAUNCH_COVER_AD";
    private static final String KEY_SHOWED_COVER_AD = "KEY_LAUNCH_SHOWED_COVER_AD";
    private static final String KEY_SHOWED_COVER_AD_TIME = "KEY_LAUNCH_SHOWED_COVER_AD_TIME";
    private static final String KEY_BADGE_ICON = "KEY_LAUNCH_BADGE_ICON";
    private static final String KEY_ABOUT_US_URL = "KEY_LAUNCH_ABOUT_US_URL";
    private static final String KEY_SERVICE_MANUAL_URL = "KEY_LAUNCH_SERVICE_MANUAL_URL";
    private static final String KEY_CUSTOM_PRD_DEFAULT_URL = "KEY_LAUNCH_CUSTOM_PRD_DEFAULT_URL";
    private static final String KEY_LAUNCH_VERSION = "KEY_LAUNCH_VERSION";

    /**
     * The JSON is kept as text; this class does not parse cover ads.
     */
    public static void saveCoverAd(String coversJson) {
        PreferenceUtils.saveCommonParam(KEY_COVER_AD, coversJson);
    }
    public static String getCoverAd() {
        return PreferenceUtils.getCommonParam(KEY_COVER_AD, "");
    }
    public static void saveShowedCoverAd(String coverAdId) {
        PreferenceUtils.saveCommonParam(KEY_SHOWED_COVER_AD, coverAdId);
    }
    public static String getShowedCoverAd() {
        return PreferenceUtils.getCommonParam(KEY_SHOWED_COVER_AD, "");
    }
    /**
     * The time is stored as decimal text because common params hold strings. getShowedCoverAdTime
     * parses it back.
     */
    public static void saveShowedCoverAdTime(long time) {
        PreferenceUtils.saveCommonParam(KEY_SHOWED_COVER_AD_TIME, String.valueOf(time));
    }
    /** 0 when no cover ad was shown yet. */
    public static long getShowedCoverAdTime() {
        try {
            // A stored value that is not a valid long also falls back to 0.
            return Long.parseLong(PreferenceUtils.getCommonParam(KEY_SHOWED_COVER_AD_TIME, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public static void saveBadgeIconData(String badgeIconsJson) {
        PreferenceUtils.saveCommonParam(KEY_BADGE_ICON, badgeIconsJson);
    }
    /** The saved badge icon of this type, or null. */
    public static BadgeIcon getBadgeIcon(int type) {
        // The whole list is parsed on every call; nothing is cached.
        String json = PreferenceUtils.getCommonParam(KEY_BADGE_ICON, "");
        if (json == null || json.length() == 0) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<BadgeIcon> element type for parsing.
        List<BadgeIcon> icons = JsonUtils.fromJson(json, new TypeToken<List<BadgeIcon>>() {
        }.getType());
        if (icons != null) {
            // The first icon of the given type wins, and null entries are skipped. With [{type 1},
            // {type 2}] saved, getBadgeIcon(2) returns the second entry and getBadgeIcon(3)
            // returns null.
            for (BadgeIcon icon : icons) {
                if (icon != null && icon.getType() == type) {
                    return icon;
                }
            }
        }
        return null;
    }
    public static void saveAboutUsUrl(String url) {
        PreferenceUtils.saveCommonParam(KEY_ABOUT_US_URL, url);
    }
    public static String getAboutUsUrl() {
        return PreferenceUtils.getCommonParam(KEY_ABOUT_US_URL, "");
    }
    public static void saveServiceManualUrl(String url) {
        PreferenceUtils.saveCommonParam(KEY_SERVICE_MANUAL_URL, url);
    }
    public static String getServiceManualUrl(Context context) {
        return PreferenceUtils.getCommonParam(KEY_SERVICE_MANUAL_URL, "");
    }
    public static void saveCustomPrdDefaultUrl(String url) {
        PreferenceUtils.saveCommonParam(KEY_CUSTOM_PRD_DEFAULT_URL, url);
    }
    public static String getCustomPrdDefaultUrl() {
        return PreferenceUtils.getCommonParam(KEY_CUSTOM_PRD_DEFAULT_URL, "");
    }
    /**
     * The version is kept as text. getLaunchVersion returns "" until one is saved.
     */
    public static void saveLaunchVersion(String version) {
        PreferenceUtils.saveCommonParam(KEY_LAUNCH_VERSION, version);
    }
    public static String getLaunchVersion() {
        return PreferenceUtils.getCommonParam(KEY_LAUNCH_VERSION, "");
    }
}
