/*
 * When run, starts autoRefresh on the report list view, the same call ReportListDelayedRefresh
 * makes.
 */
package cn.bratevel.gohealth.v2;

class ReportListInitialRefresh implements Runnable {
    final ReportListActivity activity;

    ReportListInitialRefresh(ReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.autoRefresh();
    }
}
