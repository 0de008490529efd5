/*
 * Handles a report-detail response for ReportDetailPresenter and does nothing when isClosed
 * returns true. On success the parsed report is stored on the presenter and the view is refreshed.
 * On failure a login timeout sends the view to login, and the server message is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ReportDetailResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class ReportDetailResponseListener extends NoOpResponseListener {
    final ReportDetailPresenter presenter;

    ReportDetailResponseListener(ReportDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        if(!this.presenter.isClosed()) {
            ReportDetailResponse response = FastJsonUtil.fromJson(json, ReportDetailResponse.class);
            if(response.isOk()) {
                this.presenter.reportDetail = response.getD().getReport();
                if(this.presenter.view != null) {
                    this.presenter.view.updateItems();
                }
            } else if(this.presenter.view != null) {
                // The message tip follows the login redirect rather than replacing it.
                if(AccountManager.isLoginOvertime(this.presenter.context, response)) {
                    this.presenter.view.toLogin();
                }

                this.presenter.view.showTip(response.getMsg());
            }
        }

    }
}
