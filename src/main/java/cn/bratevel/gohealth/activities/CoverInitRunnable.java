/*
 * Startup work for the cover screen. When run, it clears the login state, starts Crashlytics, and
 * refreshes location and tag data, passing the application context rather than the activity to
 * each.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.TagManager;

import com.crashlytics.android.Crashlytics;

class CoverInitRunnable implements Runnable {
    final   CoverActivity   activity;

    CoverInitRunnable(CoverActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void run() {
        // 重置登录状态
        AccountManager.reset();

        //初始化Crashlytics
        Crashlytics.start(activity.getApplicationContext());

        GeoManager.update(activity.getApplicationContext());
        TagManager.update(activity.getApplicationContext());
    }
}
