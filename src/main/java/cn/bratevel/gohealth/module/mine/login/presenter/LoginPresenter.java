package cn.bratevel.gohealth.module.mine.login.presenter;

/**
 * 登录：密码登录、验证码登录、获取验证码
 */
public interface LoginPresenter {

    /**
     * @param isNewRegister true when the account was registered just now
     */
    void loginByPassword(String phone, String password, boolean isNewRegister);

    void loginByValidateCode(String phone, String validateCode);

    /**
     * @param type 21 login, 31 register, 41 reset password
     */
    void getValidateCode(String phone, int type);
}
