package cn.bratevel.gohealth.module.mine.settings.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.mine.settings.activity.SettingView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;

import com.android.volley.Request.Method;

/**
 * Ends the session on the server: DELETE /v2/sessions (the session token goes with the basic
 * params). A session the server no longer knows (code 401) is over already, so it counts as
 * logged out too.
 */
public class SettingPresenterImpl implements SettingPresenter {

    private final Context context;
    private final SettingView view;

    public SettingPresenterImpl(Context context, SettingView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void logout() {
        HttpRequest request = new HttpRequest(context, "/v2/sessions");
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                view.onLogoutSuccess();
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                if (response.getCode() == 401) {
                    view.onLogoutSuccess();
                } else {
                    view.onFailed(response.getMsg(), response.getCode());
                }
            }
        });
        request.requestWithMethod(Method.DELETE);
    }
}
