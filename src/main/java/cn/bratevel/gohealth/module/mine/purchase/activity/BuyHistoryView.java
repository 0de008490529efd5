package cn.bratevel.gohealth.module.mine.purchase.activity;

import cn.bratevel.gohealth.module.network.model.Goods;

import java.util.List;

/**
 * What a goods list presenter reports to its screen (purchase history, bookable goods).
 */
public interface BuyHistoryView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    void setData(List<Goods> data);

    void onCancelSuccess();

    void setLoadMoreEnable(boolean enable);
}
