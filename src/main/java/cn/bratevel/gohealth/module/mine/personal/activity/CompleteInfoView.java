package cn.bratevel.gohealth.module.mine.personal.activity;

import cn.bratevel.gohealth.module.network.model.HealthProfiles;

/**
 * What the health-profile presenter tells the screens that show or fill the profile.
 */
public interface CompleteInfoView {

    void startLoading();

    void stopLoading();

    /** A create or update failed. */
    void onFailed(String msg, int code);

    void onLoadSuccess(HealthProfiles profiles);

    /** The load failed, e.g. the user has no profile yet. */
    void onLoadFailed(String msg, int code);

    void onCreateSuccess(HealthProfiles profiles);

    void onUpdateSuccess();
}
