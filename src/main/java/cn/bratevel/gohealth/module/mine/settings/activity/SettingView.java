package cn.bratevel.gohealth.module.mine.settings.activity;

/**
 * What the settings presenter tells the settings screen.
 */
public interface SettingView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    void onLogoutSuccess();
}
