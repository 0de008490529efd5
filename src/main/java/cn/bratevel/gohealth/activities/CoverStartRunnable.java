/*
 * When run, leaves the cover screen by calling the activity's showGuideOrMain, keeping no state of
 * its own.
 */
package cn.bratevel.gohealth.activities;

class CoverStartRunnable implements Runnable {
    final   CoverActivity   activity;

    CoverStartRunnable(CoverActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void run() {
        activity.showGuideOrMain();
    }
}
