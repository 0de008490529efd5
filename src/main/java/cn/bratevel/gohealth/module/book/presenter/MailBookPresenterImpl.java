/*
 * Builds the request with BookNursePresenterImpl.newRequest and reports to MailBookView in the
 * same order as the nurse booking. The view gets startLoading when the request starts, then
 * stopLoading followed by the parsed service or onFailed.
 */
package cn.bratevel.gohealth.module.book.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.book.activity.MailBookView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.Map;

/**
 * Books a mailed kit (POST /v2/postal_services).
 */
public class MailBookPresenterImpl implements MailBookPresenter {
    private Context context;
    private MailBookView view;

    public MailBookPresenterImpl(Context context, MailBookView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void createMailService(Map<String, Object> params) {
        HttpRequest request = BookNursePresenterImpl.newRequest(context, "/v2/postal_services", params);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // Only the "service" field of the result is parsed as the Service.
                view.onCreateMailServiceSuccess(
                        JsonUtils.fromJson(response.getResult().optString("service"), Service.class));
            }

            @Override
            public void requestDidError(Response response) {
                // The return value is ignored, and the failure reaches the view either way.
                AccountManager.isLoginOvertime(context, response);
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        // The params go out as a POST.
        request.startPostRequest();
    }
}
