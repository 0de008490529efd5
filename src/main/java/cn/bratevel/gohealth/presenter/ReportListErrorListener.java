/*
 * Handles a failed report-list request by running the base error handling and then the presenter's
 * isClosed check, which closes an attached view's loading.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class ReportListErrorListener extends NoOpErrorListener {
    final ReportListPresenter presenter;

    ReportListErrorListener(ReportListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        boolean closed = this.presenter.isClosed();
    }
}
