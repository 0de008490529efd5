/*
 * When run, starts the coupon list view's auto-refresh, reaching the list through the activity's
 * listView field.
 */
package cn.bratevel.gohealth.activities;

class CouponListAutoRefreshRunnable implements Runnable {
    final   CouponListActivity  activity;

    CouponListAutoRefreshRunnable(CouponListActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void run() {
        activity.listView.autoRefresh();
    }
}
