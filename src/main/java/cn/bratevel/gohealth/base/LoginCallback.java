package cn.bratevel.gohealth.base;

/**
 * Result of the login screen opened for a screen that needs a user (request 273).
 */
public interface LoginCallback {

    void loginSucess();

    void loginFailed();
}
