package cn.bratevel.gohealth.module.information.activity;

import cn.bratevel.gohealth.module.network.model.responese.Information;

/**
 * The health feed as its presenter sees it.
 */
public interface InformationView {

    void startLoading();

    void stopLoading();

    /** The ads and every article loaded so far. */
    void setData(Information data);

    void onFailed(String msg, int code);

    void setLoadMoreEnable(boolean enable);
}
