package cn.bratevel.gohealth.module.mine.purchase.presenter;

import cn.bratevel.gohealth.module.network.model.Goods;

import java.util.List;

/**
 * The goods the user bought, page by page, and what can be done with one of them.
 */
public interface BuyHistoryPresenter {

    /**
     * @param serviceType -1 for any
     * @param state comma-separated goods states ("1,2"), null for any
     * @param refresh true reloads from the first page, false loads the next page
     */
    void loadDataList(int serviceType, String state, boolean refresh);

    /**
     * The live list the loads fill; never null.
     */
    List<Goods> getData();

    /**
     * Creates the service-fee receipt (type 2) of the goods and opens its payment.
     */
    void payServiceCharge(Goods goods);

    /**
     * Cancels the service booked with the goods.
     */
    void cancelService(Goods goods);
}
