/*
 * Fetches one report with a GET to the given url and turns the "report" object of the answer into
 * a ReportDetail, which getmReportDetail then returns. setupInterface should come before loadData,
 * because every callback checks the listener: with none set, the start is silent and results are
 * dropped. On success the detail is stored and updateItems is called; a missing report object or a
 * null parse result shows the server message instead. On error, a login timeout also sends the
 * user to login before the message is shown.
 */
package cn.bratevel.gohealth.module.report.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.ReportDetail;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Loads one report's detail from its url (GET, answering {report}). The listener says whether its
 * screen is gone (closeLoading), and then nothing is reported to it.
 */
public class ReportDetailLoader {

    public interface ReportLoadListener {
        /** Hides the loading state; true when the screen is closing and wants no result. */
        boolean closeLoading();

        void updateItems();

        void showLoading();

        void toLogin();

        void showTip(int resId);

        void showTip(String message);
    }

    private final Context context;
    private final String url;
    private ReportLoadListener listener;
    /**
     * Set only by a successful load; it stays null until then and keeps the previous detail when a
     * later load fails.
     */
    private ReportDetail reportDetail;

    public ReportDetailLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setupInterface(ReportLoadListener listener) {
        this.listener = listener;
    }

    public ReportDetail getmReportDetail() {
        return reportDetail;
    }

    /**
     * An empty url sends nothing and returns null.
     */
    public HttpRequest loadData() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Each call builds a new request and nothing here cancels an earlier one, so the caller
        // keeps the returned request if it needs to cancel it.
        HttpRequest request = new HttpRequest(context, url);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                if (listener != null) {
                    listener.showLoading();
                }
            }

            @Override
            public void requestDidSuccessful(Response response) {
                // closeLoading runs before the result is handled, so the loading state is always
                // hidden first.
                if (isClosed()) {
                    return;
                }
                JSONObject report = response.getResult().optJSONObject("report");
                ReportDetail detail = report == null ? null : JsonUtils.fromJson(report.toString(), ReportDetail.class);
                if (detail == null) {
                    listener.showTip(response.getMsg());
                    return;
                }
                reportDetail = detail;
                listener.updateItems();
            }

            @Override
            public void requestDidError(Response response) {
                if (isClosed()) {
                    return;
                }
                // A login timeout still falls through to showTip, so the user is sent to login and
                // also sees the message.
                if (AccountManager.isLoginOvertime(context, response)) {
                    listener.toLogin();
                }
                listener.showTip(response.getMsg());
            }
        });
        request.startGetRequest();
        return request;
    }

    private boolean isClosed() {
        // A null listener counts as closed, which also keeps the listener calls after this check
        // from running on null.
        return listener == null || listener.closeLoading();
    }
}
