package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.controller.GeoInfoController;
import cn.bratevel.gohealth.controller.LoginStateController;
import cn.bratevel.gohealth.controller.UserTags;

import com.crashlytics.android.Crashlytics;

/**
 * Startup work run from the cover screen.
 */
class CoverInitRunnable implements Runnable {
    final   CoverActivity   activity;

    CoverInitRunnable(CoverActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void run() {
        // 重置登录状态
        LoginStateController.reset();

        //初始化Crashlytics
        Crashlytics.start(activity.getApplicationContext());

        // The application context is passed here and to Crashlytics, so none of this work is
        // handed the activity itself.
        GeoInfoController.update(activity.getApplicationContext());
        UserTags.update(activity.getApplicationContext());
    }
}
