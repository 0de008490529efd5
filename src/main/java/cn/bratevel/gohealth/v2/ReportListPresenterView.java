/*
 * Lets the report list presenter act on the activity. Through it, the presenter redraws the list,
 * shows tips, stops the list's loading states and opens the login or report detail screen. Opening
 * login is skipped while the activity is finishing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.presenter.ReportListPresenter;

class ReportListPresenterView implements ReportListPresenter.ReportListView {

    final ReportListActivity activity;

    ReportListPresenterView(ReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateItems() {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void toLogin() {
        if (!activity.isFinishing()) {
            Navigator.toLoginActiviy(activity.getActivity());
        }
    }

    @Override
    public void showTip(String msg) {
        activity.showTip(msg);
    }

    @Override
    public void showTip(int resId) {
        activity.showTip(resId);
    }

    @Override
    public boolean closeLoading() {
        // Returns true when the activity is finishing, and in that case the list is left
        // untouched. False means both load-more and refresh were stopped.
        boolean stopLoading = activity.isFinishing();
        if (!stopLoading) {
            activity.listView.stopLoadMore();
            activity.listView.stopRefresh();
        }
        return stopLoading;
    }

    @Override
    public void toReportDetail(ReportItem report) {
        Navigator.toReportDetail(activity.getActivity(), report);
    }
}
