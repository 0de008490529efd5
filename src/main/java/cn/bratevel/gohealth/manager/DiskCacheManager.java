package cn.bratevel.gohealth.manager;

import android.content.Context;

import java.io.File;

/**
 * The app's disk cache folder, set up by CacheManager.
 */
public class DiskCacheManager {

    private static File diskCachePath;

    static void init(Context context) {
        File dir = context.getExternalCacheDir();
        diskCachePath = new File(dir != null ? dir : context.getCacheDir(), "disk_cache");
        if (!diskCachePath.exists()) {
            diskCachePath.mkdirs();
        }
    }

    /**
     * Null until CacheManager has been started.
     */
    public static File getDiskCachePath() {
        return diskCachePath;
    }
}
