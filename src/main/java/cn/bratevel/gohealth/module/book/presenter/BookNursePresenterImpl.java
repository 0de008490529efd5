/*
 * Both calls build an HttpRequest from the params map, attach a Callback subclass that supplies
 * only the success step, and start a GET or a POST. The view gets startLoading when the request
 * starts. It then gets stopLoading, followed by either the parsed result or onFailed.
 */
package cn.bratevel.gohealth.module.book.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.book.activity.BookNurseView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.BookDate;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.Map;

/**
 * Asks the free visit times (GET /v2/book_dates) and books the visit (POST /v2/blood_services).
 */
public class BookNursePresenterImpl implements BookNursePresenter {
    private Context context;
    private BookNurseView view;

    public BookNursePresenterImpl(Context context, BookNurseView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getVisitServiceDate(Map<String, Object> params) {
        HttpRequest request = newRequest("/v2/book_dates", params);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // The whole result is parsed as a BookDate.
                view.onGetVisitServiceDateSuccess(
                        JsonUtils.fromJson(response.getResult().toString(), BookDate.class));
            }
        });
        request.startGetRequest();
    }

    @Override
    public void createVisitService(Map<String, Object> params) {
        HttpRequest request = newRequest("/v2/blood_services", params);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // Only the "service" field of the result is parsed as the Service.
                view.onCreateVisitServiceSuccess(
                        JsonUtils.fromJson(response.getResult().optString("service"), Service.class));
            }
        });
        request.startPostRequest();
    }

    /**
     * Static so MailBookPresenterImpl builds its request the same way. Each map entry becomes one
     * request parameter, in the map's iteration order.
     */
    static HttpRequest newRequest(Context context, String path, Map<String, Object> params) {
        HttpRequest request = new HttpRequest(context, path);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        return request;
    }

    private HttpRequest newRequest(String path, Map<String, Object> params) {
        return newRequest(context, path, params);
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
            // The return value is ignored, and the view gets the failure whatever it is.
            AccountManager.isLoginOvertime(context, response);
            // Loading stops before the failure is reported, in the same order as the success path.
            view.stopLoading();
            view.onFailed(response.getMsg(), response.getCode());
        }
    }
}
