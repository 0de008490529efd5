/*
 * When run, starts autoRefresh on the report list view, the same call ReportListInitialRefresh
 * makes.
 */
package cn.bratevel.gohealth.v2;

class ReportListDelayedRefresh implements Runnable {
    final ReportListActivity activity;

    ReportListDelayedRefresh(ReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.autoRefresh();
    }
}
