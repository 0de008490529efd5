/*
 * Each public method builds an HttpRequest with its params and hands it to send along with an
 * action constant. One shared callback then sends start, success and error to the matching
 * RegisterView methods. The view is called without a null check, so a presenter must be built with
 * a real view.
 */
package cn.bratevel.gohealth.module.mine.register.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.mine.register.activity.RegisterView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;

import com.android.volley.Request.Method;

/**
 * Registers with POST /v2/users {username, validationCode, password}, sets a new password with
 * PATCH /v2/users/{phone}/password {password, validationCode}; codes come from
 * POST /v2/validation_codes {phone, type}.
 */
public class RegisterPresenterImpl implements RegisterPresenter {

    /**
     * Tags each request so the shared callback knows which view method to call; the three values
     * must stay distinct, since send tells them apart only by comparison.
     */
    private static final int ACTION_CODE = 0;
    private static final int ACTION_REGISTER = 1;
    private static final int ACTION_CHANGE_PWD = 2;

    private final Context context;
    private final RegisterView view;

    public RegisterPresenterImpl(Context context, RegisterView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getValidateCode(String phone, int type) {
        HttpRequest request = new HttpRequest(context, "/v2/validation_codes");
        request.addParam("phone", phone);
        request.addParam("type", type);
        send(request, Method.POST, ACTION_CODE);
    }

    @Override
    public void register(String phone, String password, String validateCode) {
        HttpRequest request = new HttpRequest(context, "/v2/users");
        // The phone number is sent as the username field.
        request.addParam("username", phone);
        request.addParam("validationCode", validateCode);
        request.addParam("password", password);
        send(request, Method.POST, ACTION_REGISTER);
    }

    @Override
    public void changePassword(String phone, String password, String validateCode) {
        // The phone goes straight into the path through String.format, with no encoding applied.
        HttpRequest request = new HttpRequest(context, String.format("/v2/users/%s/password", phone));
        request.addParam("password", password);
        request.addParam("validationCode", validateCode);
        // HttpRequest sends a PATCH as a POST carrying an X-HTTP-Method-Override header naming
        // PATCH.
        send(request, Method.PATCH, ACTION_CHANGE_PWD);
    }

    /**
     * The code request runs without the loading dialog: the countdown already shows it is under way.
     */
    private void send(HttpRequest request, int method, final int action) {
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                if (action != ACTION_CODE) {
                    view.startLoading();
                }
            }

            @Override
            public void requestDidSuccessful(Response response) {
                // Loading is hidden under the same condition that showed it, so a register or
                // password change never leaves the dialog open.
                if (action != ACTION_CODE) {
                    view.stopLoading();
                }
                if (action == ACTION_CODE) {
                    view.onGetValidateCodeSuccess();
                } else if (action == ACTION_REGISTER) {
                    view.onRegisterSuccess();
                } else {
                    view.onChangePwdSuccess();
                }
            }

            @Override
            public void requestDidError(Response response) {
                // Failures of every action reach onFailed with the server message and code; for
                // code requests only the loading dismissal is skipped.
                if (action != ACTION_CODE) {
                    view.stopLoading();
                }
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.requestWithMethod(method);
    }
}
