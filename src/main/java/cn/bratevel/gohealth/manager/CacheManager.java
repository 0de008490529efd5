package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.controller.RequestManager;

/**
 * The app's caches: the request queue with its cache, and the disk cache folder (DiskCacheManager)
 * that the single instance sets up the first time it is asked for.
 */
public class CacheManager {

    private static CacheManager instance;

    private CacheManager(Context context) {
        DiskCacheManager.init(context.getApplicationContext());
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /**
     * Called once when the application starts.
     */
    public static void start(Context context) {
        RequestManager.start(context);
        getInstance(context);
    }
}
