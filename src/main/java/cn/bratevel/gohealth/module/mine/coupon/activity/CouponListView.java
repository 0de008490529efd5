/*
 * Declares the loading, failure and paging callbacks, plus one success callback for each coupon
 * action: redeeming a code, loading a coupon's products and creating a receipt.
 */
package cn.bratevel.gohealth.module.mine.coupon.activity;

import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;

import java.util.List;

/**
 * What the coupon presenters call back on the coupon screens.
 */
public interface CouponListView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int status);

    void setData(List<Coupon> list);

    /**
     * CouponPresenter2 passes true only when the last page returned at least pageLimit coupons.
     */
    void setLoadMoreEnable(boolean isLoadMoreEnable);

    void onConvertCouponSuccess();

    void onGetCouponProductsSuccess(List<Production> productList);

    void onCreateReceiptSuccess(Receipt receipt);
}
