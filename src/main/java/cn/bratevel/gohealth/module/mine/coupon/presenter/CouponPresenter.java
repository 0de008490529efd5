package cn.bratevel.gohealth.module.mine.coupon.presenter;

import cn.bratevel.gohealth.module.network.model.Coupon;

import java.util.List;
import java.util.Map;

/**
 * The user's usable coupons, redeeming a code, a coupon's products and buying them with it.
 */
public interface CouponPresenter {

    /**
     * The live list the screens show; every load changes this same object.
     */
    List<Coupon> getCouponList();

    /**
     * @param productionIds only coupons usable for these productions, or null for all
     * @param refresh true reloads from the first page, false appends the next one
     */
    void loadListData(String productionIds, boolean refresh);

    void setPageLimit(int limit);

    /**
     * @param code a coupon's redeem code (typed, scanned or linked)
     */
    void convertCoupon(String code);

    /**
     * @param productionIds ids joined by commas, e.g. ",7,9"
     */
    void loadCouponProducts(String productionIds);

    /**
     * @param params type, receiptItems (a JSON array as text), coupons
     */
    void createReceiptOrder(Map<String, Object> params);
}
