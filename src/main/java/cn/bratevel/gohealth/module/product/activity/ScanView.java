package cn.bratevel.gohealth.module.product.activity;

import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.responese.InviteData;
import cn.bratevel.gohealth.module.network.model.responese.ProductionData;
import cn.bratevel.gohealth.module.network.model.responese.ScanInfoData;

/**
 * The scan screen as its presenter sees it.
 */
public interface ScanView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int errorCode);

    void onScanSuccess(ScanInfoData scanInfo);

    void onGetProDetailSuccess(ProductionData data);

    void onGetInviterSuccess(InviteData data);

    /** receivedCoupon: the claimed coupon as the server sends it back, may be null. */
    void onReceiverCouponSuccess(Coupon receivedCoupon);

    /** receivedGoods: the claimed goods as the server sends it back, may be null. */
    void onReceiverGoodsSuccess(Goods receivedGoods);
}
