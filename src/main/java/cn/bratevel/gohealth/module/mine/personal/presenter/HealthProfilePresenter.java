/*
 * Declares the three health-profile calls; the implementation reports each outcome through
 * CompleteInfoView callbacks.
 */
package cn.bratevel.gohealth.module.mine.personal.presenter;

import java.util.Map;

/**
 * 健康档案：读取、创建、修改
 */
public interface HealthProfilePresenter {

    void loadHealthProfile(String userId);

    void createHealthProfile(Map<String, Object> params);

    void updateHealthProfile(String userId, Map<String, Object> params);
}
