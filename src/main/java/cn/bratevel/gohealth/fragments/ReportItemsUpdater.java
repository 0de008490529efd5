/*
 * ReportDetailCallback.updateItems posts this to the UI thread, and running it fills the report
 * screen through fillReport.
 */
package cn.bratevel.gohealth.fragments;

class ReportItemsUpdater implements Runnable {
    final ReportDetailCallback callback;

    ReportItemsUpdater(ReportDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.fillReport();
    }
}
