/*
 * When run, asks the coupon list activity's listView to start an automatic refresh, holding no
 * state beyond the activity.
 */
package cn.bratevel.gohealth.activities;

class CouponListAutoRefreshTask implements Runnable {
    final   CouponListActivity  activity;

    CouponListAutoRefreshTask(CouponListActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void run() {
        activity.listView.autoRefresh();
    }
}
