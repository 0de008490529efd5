/*
 * Pages through reports for the report list screen and keeps one growing list that is handed to
 * the view after each page. A refresh asks for page 1 and clears the list on success; otherwise
 * the page after the last loaded one is asked for. The page counter only moves on success, so a
 * failed load can be retried for the same page. Starting a load cancels the one still in flight.
 * phone and validationCode are sent only when a code is given.
 */
package cn.bratevel.gohealth.module.report.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.report.activity.ReportListCallback;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /v2/reports {page, limit[, phone, validationCode]} answers {reports}. Reports already
 * listed (same reportId) are not added twice.
 */
public class ReportListPresenterImpl implements ReportListPresenter {

    public static final String API_REPORTS = "/v2/reports";
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final ReportListCallback view;
    private final List<ReportItem> reports = new ArrayList<ReportItem>();
    /**
     * Last page loaded successfully; it starts at 1, so a first call without refresh asks for page
     * 2.
     */
    private int page = 1;
    /**
     * The request in flight, kept so the next load can cancel it.
     */
    private HttpRequest request;

    public ReportListPresenterImpl(Context context, ReportListCallback view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<ReportItem> getData() {
        return reports;
    }

    @Override
    public void loadListDataByValidateCode(String phone, String validationCode, final boolean refresh) {
        // Example: after pages 1 and 2 have loaded, page is 2, so load-more asks for 3 while
        // refresh asks for 1.
        final int nextPage = refresh ? 1 : page + 1;
        if (request != null) {
            request.cancelRequest();
        }
        request = new HttpRequest(context, API_REPORTS);
        request.addParam("page", nextPage);
        request.addParam("limit", PAGE_SIZE);
        if (!TextUtils.isEmpty(validationCode)) {
            request.addParam("phone", phone);
            request.addParam("validationCode", validationCode);
        }
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                JSONArray array = response.getResult().optJSONArray("reports");
                List<ReportItem> list = array == null ? null
                        : JsonUtils.<List<ReportItem>>fromJson(array.toString(), new TypeToken<List<ReportItem>>() {}.getType());
                // Clearing waits for the answer, so a failed refresh leaves the old list on
                // screen.
                if (refresh) {
                    reports.clear();
                }
                if (list != null) {
                    for (ReportItem report : list) {
                        // An item already listed from an earlier page is skipped; an item with a
                        // null reportId is never matched, so it is always added.
                        if (!contains(report)) {
                            reports.add(report);
                        }
                    }
                }
                page = nextPage;
                // The view receives the live list, not a copy.
                view.setData(reports);
                // A full page means more may follow: 20 items enables load-more, while 13 items or
                // a missing array disables it.
                view.setLoadMoreEnable(list != null && list.size() >= PAGE_SIZE);
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startGetRequest();
    }

    private boolean contains(ReportItem report) {
        for (ReportItem existing : reports) {
            if (report.getReportId() != null && report.getReportId().equals(existing.getReportId())) {
                return true;
            }
        }
        return false;
    }
}
