/*
 * Callbacks the nurse screens implement: loading around requests, a failure with message and code,
 * the service detail, the accumulated ratings with load-more state, and rating success.
 */
package cn.bratevel.gohealth.module.service.activity;

import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.module.network.model.Service;

import java.util.List;

/**
 * What the nurse presenter reports to the nurse screens.
 */
public interface NurseView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int resultCode);

    void onRateSuccess();

    void setScoreRecordList(List<ScoreRecord> data);

    void setServiceDetail(Service data);

    void setLoadMoreEnable(boolean enable);
}
