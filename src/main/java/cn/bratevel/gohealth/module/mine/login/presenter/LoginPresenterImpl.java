/*
 * Both login methods fill a request for the same path and hand it to login. login keeps the newest
 * request in loginRequest, cancels the previous one and wires the loading, success and failure
 * callbacks. Requesting a validation code runs separately, with no loading indicator and no link
 * to loginRequest.
 */
package cn.bratevel.gohealth.module.mine.login.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.mine.login.activity.LoginView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;

import com.android.volley.Request.Method;

import org.json.JSONArray;

/**
 * Logs in with POST /v2/sessions, by password ({username, password}) or by SMS code
 * ({username, validationCode}); codes are asked for with POST /v2/validation_codes {phone, type}.
 */
public class LoginPresenterImpl implements LoginPresenter {

    private final Context context;
    private final LoginView view;
    /**
     * The most recent login request; it is not cleared when a request finishes.
     */
    private HttpRequest loginRequest;

    public LoginPresenterImpl(Context context, LoginView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loginByPassword(String phone, String password, boolean isNewRegister) {
        // Password login and code login differ only in sending password versus validationCode with
        // the same username.
        HttpRequest request = new HttpRequest(context, "/v2/sessions");
        request.addParam("username", phone);
        request.addParam("password", password);
        login(request);
    }

    @Override
    public void loginByValidateCode(String phone, String validateCode) {
        HttpRequest request = new HttpRequest(context, "/v2/sessions");
        request.addParam("username", phone);
        request.addParam("validationCode", validateCode);
        login(request);
    }

    private void login(HttpRequest request) {
        // One login at a time: a new attempt replaces the one in flight.
        if (loginRequest != null) {
            loginRequest.cancelRequest();
        }
        loginRequest = request;
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // hasCoupons is false when the coupons array is missing or empty, e.g. [] gives
                // false and two entries give true.
                JSONArray coupons = response.getResult().optJSONArray("coupons");
                view.onLoginSuccess(response, coupons != null && coupons.length() > 0);
            }

            @Override
            public void requestDidError(Response response) {
                // Failure only stops loading and reports; unlike the address and coupon
                // presenters, no AccountManager session check runs here.
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.requestWithMethod(Method.POST);
    }

    @Override
    public void getValidateCode(String phone, int type) {
        HttpRequest request = new HttpRequest(context, "/v2/validation_codes");
        request.addParam("phone", phone);
        request.addParam("type", type);
        // Neither start nor finish touches the loading state, so the screen is not blocked while a
        // code is requested.
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.onGetValidateCodeSuccess();
            }

            @Override
            public void requestDidError(Response response) {
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.requestWithMethod(Method.POST);
    }
}
