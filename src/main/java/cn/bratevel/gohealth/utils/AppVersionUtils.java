package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version number of the installed app.
 */
public class AppVersionUtils {

    /** The app's versionCode, or 0 when the package cannot be read. */
    public static int getCurrentVersionNum(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
