/*
 * Drives the nurse screens through three requests that share one Callback base, which starts
 * loading when a request starts and, on error, clears an expired session via AccountManager, stops
 * loading and reports the message and code. The service detail request and the rating request each
 * hand the parsed result or the success to the view. Ratings are paged: page and records persist
 * across calls, a refresh restarts at page 1 and replaces the list, and a counter makes only the
 * newest rating-list request's successful answer take effect, so a slow earlier page cannot
 * overwrite a refresh.
 */
package cn.bratevel.gohealth.module.service.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.network.model.responese.NurseScoreData;
import cn.bratevel.gohealth.module.service.activity.NurseView;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A service with its nurse (GET /v2/services/{id}), the nurse's ratings page by page
 * (GET /v2/nurses/{id}/scores, 20 a page) and a new rating (POST /v2/nurses/{id}/scores).
 */
public class NursePresenterImpl implements RatePresenter {
    private static final int PAGE_LIMIT = 20;

    private Context context;
    private NurseView view;
    private final List<ScoreRecord> records = new ArrayList<ScoreRecord>();
    /**
     * Last rating page applied; it is 0 until the first success, so a first call without refresh
     * asks for page 1.
     */
    private int page;
    /**
     * Incremented for each rating-list request; a success is ignored unless its id is still the
     * latest.
     */
    private int scoreRequestId;

    public NursePresenterImpl(Context context, NurseView view) {
        this.context = context;
        this.view = view;
    }

    public void loadServiceDetail(String serviceId) {
        HttpRequest request = new HttpRequest(context, String.format("/v2/services/%s", serviceId));
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // A null parse result leaves the screen unchanged, with only stopLoading called.
                Service service = JsonUtils.fromJson(response.getResult().optString("service"), Service.class);
                if (service != null) {
                    view.setServiceDetail(service);
                }
            }
        });
        request.startGetRequest();
    }

    /**
     * @param refresh true reloads from the first page, false loads the next page
     */
    public void loadScoreRecordList(String nurseId, final boolean refresh) {
        // Example: after pages 1 and 2, page is 2, so load-more asks for 3 and refresh asks for 1.
        final int nextPage = refresh ? 1 : page + 1;
        final int requestId = ++scoreRequestId;
        HttpRequest request = new HttpRequest(context, String.format("/v2/nurses/%s/scores", nurseId));
        request.addParam("page", nextPage);
        request.addParam("limit", PAGE_LIMIT);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // An older request that finishes after a newer one has started is dropped without
                // touching the view, leaving the loading state to the newer request.
                if (requestId != scoreRequestId) {
                    return;
                }
                NurseScoreData data = JsonUtils.fromJson(response.getResult().toString(), NurseScoreData.class);
                // A missing scores array counts as an empty page, which still advances page and
                // disables load-more.
                List<ScoreRecord> list = data == null || data.getScores() == null
                        ? new ArrayList<ScoreRecord>() : data.getScores();
                page = nextPage;
                if (refresh) {
                    records.clear();
                }
                // Records are appended as returned, with no duplicate check.
                records.addAll(list);
                view.stopLoading();
                // A page shorter than 20, for example 7, ends paging; exactly 20 leaves load-more
                // on.
                view.setLoadMoreEnable(list.size() >= PAGE_LIMIT);
                view.setScoreRecordList(records);
            }
        });
        request.startGetRequest();
    }

    @Override
    public void rateNurse(String serviceId, String name, String nurseId, String score) {
        HttpRequest request = new HttpRequest(context, String.format("/v2/nurses/%s/scores", nurseId));
        request.addParam("serviceId", serviceId);
        request.addParam("name", name);
        // score is sent as the string given.
        request.addParam("score", score);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                view.onRateSuccess();
            }
        });
        request.startPostRequest();
    }

    /**
     * An expired session (401) is cleared by AccountManager before the failure is shown.
     */
    private abstract class Callback implements HttpRequest.RequestCallback {
        @Override
        public void requestDidStart() {
            view.startLoading();
        }

        @Override
        public void requestDidError(Response response) {
            // Called for its effect only; the view receives stopLoading and onFailed whether or
            // not the session expired.
            AccountManager.isLoginOvertime(context, response);
            view.stopLoading();
            view.onFailed(response.getMsg(), response.getCode());
        }
    }
}
