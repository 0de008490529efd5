/*
 * Runnable that makes the activity process its push intent through handlePushIntent when run.
 */
package cn.bratevel.gohealth.v2;

class MainActivityRunnable implements Runnable {
    final MainFragmentActivity activity;

    MainActivityRunnable(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handlePushIntent();
    }
}
