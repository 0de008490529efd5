/*
 * Lets the report presenter drive ReportDetailFragment. A data-ready notice becomes a fillReport
 * run on the UI thread, tips become toasts, and a login request opens the login screen. Updates
 * and login requests are dropped while the fragment is being removed.
 */
package cn.bratevel.gohealth.fragments;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.presenter.ReportDetailPresenter;

class ReportDetailCallback implements ReportDetailPresenter.ReportDetailView {
    final ReportDetailFragment fragment;

    ReportDetailCallback(ReportDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean closeLoading() {
        return fragment.isRemoving();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void updateItems() {
        if (!fragment.isRemoving()) {
            // Posted with runOnUiThread so the view changes in fillReport happen on the UI thread,
            // whatever thread calls updateItems.
            fragment.activity.runOnUiThread(new ReportItemsUpdater(this));
        }
    }

    @Override
    public void showTip(int stringRes) {
        fragment.showToast(stringRes);
    }

    @Override
    public void showTip(String str) {
        fragment.showToast(str);
    }

    @Override
    public void toLogin() {
        if (!fragment.isRemoving()) {
            Navigator.toLoginActiviy(fragment.getActivity());
        }

    }
}
