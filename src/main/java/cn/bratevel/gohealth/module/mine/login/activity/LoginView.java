package cn.bratevel.gohealth.module.mine.login.activity;

import cn.bratevel.gohealth.module.network.model.Response;

/**
 * What the login presenter tells the login screen.
 */
public interface LoginView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    /**
     * The login answer ({sessionToken, user, coupons?}); hasCoupons when it carries coupons.
     */
    void onLoginSuccess(Response response, boolean hasCoupons);

    void onGetValidateCodeSuccess();
}
