package cn.bratevel.gohealth.module.mine.register.activity;

/**
 * What the register presenter tells the register / reset-password screen.
 */
public interface RegisterView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    void onRegisterSuccess();

    void onGetValidateCodeSuccess();

    void onChangePwdSuccess();
}
