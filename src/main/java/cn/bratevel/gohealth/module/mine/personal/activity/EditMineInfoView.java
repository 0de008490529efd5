package cn.bratevel.gohealth.module.mine.personal.activity;

import cn.bratevel.gohealth.module.network.model.UserResponse;

/**
 * What the profile-edit presenter tells the edit screen.
 */
public interface EditMineInfoView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    /**
     * @param url where the server keeps the uploaded avatar
     */
    void onUploadSuccess(String url);

    void onUpdateUserInfoSuccess(UserResponse response);
}
