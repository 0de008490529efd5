package cn.bratevel.gohealth.module.book.presenter;

import cn.bratevel.gohealth.module.network.model.Goods;

import java.util.List;

/**
 * The bought goods that can still be booked, with the ones already chosen ticked.
 */
public interface GoodsListPresenter {

    void setSelectedGoods(List<Goods> goods);

    void loadDataList(int serviceType, String state, boolean refresh);

    List<Goods> getData();
}
