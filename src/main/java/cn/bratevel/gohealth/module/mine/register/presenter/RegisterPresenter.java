/*
 * Declares the calls behind the register and reset-password screens: first a validation code, then
 * registering or changing the password.
 */
package cn.bratevel.gohealth.module.mine.register.presenter;

/**
 * 注册、找回密码
 */
public interface RegisterPresenter {

    /**
     * @param type 31 register, 41 reset password
     */
    void getValidateCode(String phone, int type);

    void register(String phone, String password, String validateCode);

    void changePassword(String phone, String password, String validateCode);
}
