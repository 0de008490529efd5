/*
 * Pull-to-refresh on the report list calls the presenter's pullDown, while load-more requests are
 * ignored.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class ReportListRefreshListener implements XListView.IXListViewListener {

    final ReportListActivity activity;

    ReportListRefreshListener(ReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.presenter.pullDown();
    }

    @Override
    public void onLoadMore() {

    }
}
