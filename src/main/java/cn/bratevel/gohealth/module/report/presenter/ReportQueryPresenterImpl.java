/*
 * Asks the server to send a validation code to a phone number and brackets the request in the
 * view's loading state. Either outcome stops loading first, then reports success or the server's
 * message and code. No state is kept between calls, so each call posts a fresh request and nothing
 * cancels an earlier one.
 */
package cn.bratevel.gohealth.module.report.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.report.activity.ReportQueryView;

/**
 * POST /v2/validation_codes {phone, type}: the server texts the code to the phone.
 */
public class ReportQueryPresenterImpl implements ReportQueryPresenter {

    private final Context context;
    private final ReportQueryView view;

    public ReportQueryPresenterImpl(Context context, ReportQueryView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getValidateCode(String phone, int type) {
        HttpRequest request = new HttpRequest(context, "/v2/validation_codes");
        request.addParam("phone", phone);
        // type is sent unchanged; the presenter contract gives 11 for the report query.
        request.addParam("type", type);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                view.onGetValidateCodeSuccess();
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startPostRequest();
    }
}
