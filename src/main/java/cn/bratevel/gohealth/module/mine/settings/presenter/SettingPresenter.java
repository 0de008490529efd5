/*
 * Declares the single logout call the settings screen triggers.
 */
package cn.bratevel.gohealth.module.mine.settings.presenter;

/**
 * 设置：退出登录
 */
public interface SettingPresenter {

    void logout();
}
