package cn.bratevel.gohealth.module.mine.personal.presenter;

import java.util.Map;

/**
 * 修改个人信息：上传头像、更新资料
 */
public interface EditInfoPresenter {

    /**
     * @param params ext and base64File of the picture
     */
    void uploadAvatar(Map<String, Object> params);

    /**
     * @param params any of name, phone, birthday, gender, avatar
     */
    void updateUserInfo(String userId, Map<String, Object> params);
}
