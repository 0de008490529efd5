package cn.bratevel.gohealth.module.product.presenter;

/**
 * Requests of the scan screen: what a scanned code is, the product of a buy link, the inviter of
 * an invite code, and claiming a scanned coupon or goods.
 */
public interface ScanPresenter {

    void loadScanResult(String content);

    void loadProDetail(String productId);

    void loadInviterDetail(String inviterId);

    void receiveCoupon(String couponId);

    void receiveGoods(String goodsId);
}
