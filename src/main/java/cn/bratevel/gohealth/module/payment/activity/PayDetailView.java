package cn.bratevel.gohealth.module.payment.activity;

import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;

/**
 * What the receipt presenters call back on the confirm and result screens.
 */
public interface PayDetailView {

    void startLoading();

    void stopLoading();

    void onFailed(String message, int status);

    void getDetailSuccess(ReceiptData data);

    /**
     * @param responseJson the payload of the pay answer: {receipt, ...}
     */
    void onPaySuccess(String responseJson);
}
