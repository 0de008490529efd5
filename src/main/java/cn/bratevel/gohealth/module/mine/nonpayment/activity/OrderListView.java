package cn.bratevel.gohealth.module.mine.nonpayment.activity;

import cn.bratevel.gohealth.module.network.model.Receipt;

import java.util.List;

/**
 * What OrderListPresenter calls back on the unpaid order list.
 */
public interface OrderListView {

    void startLoading();

    void stopLoading();

    void onFailed(String message, int code);

    void onCancelSuccess();

    void setData(List<Receipt> list);

    void setLoadMoreEnable(boolean enabled);
}
