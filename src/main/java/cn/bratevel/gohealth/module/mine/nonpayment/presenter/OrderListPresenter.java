package cn.bratevel.gohealth.module.mine.nonpayment.presenter;

import cn.bratevel.gohealth.module.network.model.Receipt;

import java.util.List;

/**
 * The user's receipts of one state and type, page by page, and cancelling one.
 */
public interface OrderListPresenter {

    /**
     * @param refresh true reloads from the first page, false appends the next one
     */
    void loadListData(int state, int type, boolean refresh);

    /**
     * The live list the adapter shows; every load changes this same object.
     */
    List<Receipt> getData();

    void cancelOrder(String receiptId);
}
