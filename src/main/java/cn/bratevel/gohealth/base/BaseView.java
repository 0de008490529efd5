package cn.bratevel.gohealth.base;

import cn.bratevel.gohealth.module.network.model.Production;

/**
 * What a presenter calls back on its screen: loading shown and hidden, a failure, and the
 * loaded product detail.
 */
public interface BaseView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int errCode);

    void onLoadDetailSuccess(Production p);
}
