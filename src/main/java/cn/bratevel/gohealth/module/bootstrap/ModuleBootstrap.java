package cn.bratevel.gohealth.module.bootstrap;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.tencent.android.tpush.XGPushConfig;

/**
 * Starts the outside SDKs the app relies on when the application is created: crash reporting and
 * the push SDK, whose debug logging is on only in a debug build.
 */
public class ModuleBootstrap {

    public static void start(Application application, boolean debug) {
        Crashlytics.start(application);
        XGPushConfig.enableDebug(application, debug);
    }
}
