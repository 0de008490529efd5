/*
 * Handles one page of a report-list response for ReportListPresenter, parsing the JSON only when
 * isClosed returns false. On success new reports are merged into the presenter's list and the view
 * is refreshed. On failure the view may be sent to login before the server message is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ReportListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.Iterator;

class ReportListResponseListener extends NoOpResponseListener {
    final ReportListPresenter presenter;

    ReportListResponseListener(ReportListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        if(!this.presenter.isClosed()) {
            ReportListResponse response = FastJsonUtil.fromJson(json, ReportListResponse.class);
            if(response.isOk()) {
                ArrayList<ReportItem> reports = response.getData().getReports();
                if(reports != null) {
                    // Each incoming report is checked against the whole current list, so the work
                    // grows with both list sizes.
                    Iterator<ReportItem> reportIterator = reports.iterator();

                    // add only the reports that are not in the list yet
                    while(reportIterator.hasNext()) {
                        ReportItem report = reportIterator.next();
                        boolean exists = false;
                        Iterator<ReportItem> existingIterator = this.presenter.reports.iterator();

                        while(existingIterator.hasNext()) {
                            ReportItem existing = existingIterator.next();
                            // Reports are matched by report id, so a refreshed page only appends
                            // unseen ids. For example, holding ids 1 and 2 and receiving 2 and 3
                            // adds only 3, and existing entries are not updated.
                            if(report.getReportId().equals(existing.getReportId())) {
                                exists = true;
                                break;
                            }
                        }

                        if(!exists) {
                            this.presenter.reports.add(report);
                        }
                    }
                }

                if(this.presenter.view != null) {
                    this.presenter.view.updateItems();
                }
            } else if(this.presenter.view != null) {
                if(AccountManager.isLoginOvertime(this.presenter.context, response)) {
                    this.presenter.view.toLogin();
                }

                this.presenter.view.showTip(response.getMsg());
            }
        }

    }
}
