package cn.bratevel.gohealth.base.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops).
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundCallback {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /** Activities started and not yet stopped. */
    private static int startedCount;

    private final ForegroundCallback callback;

    public ActivityLifecycleHelper(ForegroundCallback callback) {
        this.callback = callback;
    }

    /** True while some activity of the app is started. */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && callback != null) {
            callback.onForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0 && callback != null) {
                callback.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
