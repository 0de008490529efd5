/*
 * Sends the scan screen's requests and routes each answer to a matching view callback. Every
 * public method builds a path and calls request, which starts one request with the given method
 * code. On success the path prefix decides how the result is parsed and which callback fires, and
 * every error goes to onFailed. Requests are not kept, so an earlier one is never cancelled.
 */
package cn.bratevel.gohealth.module.product.presenter;

import android.content.Context;
import android.net.Uri;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.InviteData;
import cn.bratevel.gohealth.module.network.model.responese.ProductionData;
import cn.bratevel.gohealth.module.network.model.responese.ScanInfoData;
import cn.bratevel.gohealth.module.product.activity.ScanView;
import cn.bratevel.gohealth.utils.JsonUtils;

import org.json.JSONObject;

/**
 * GET /v2/scan_codes/{code} {type, content}; GET /v2/productions/{id} {production};
 * GET /v3/inviters/{id} {invites, invited}; PATCH /v2/coupons/{id} {coupon} and
 * PATCH /v2/goods/{id} {goods} claim them for the user.
 */
public class ScanPresenterImpl implements ScanPresenter {
    /**
     * Passed as is to requestWithMethod.
     */
    private static final int GET = 0;
    private static final int PATCH = 7;

    private Context context;
    private ScanView view;

    public ScanPresenterImpl(Context context, ScanView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadScanResult(String content) {
        // The scanned text is URL-encoded because it can hold characters such as / or ? that would
        // otherwise change the path; the other ids are inserted as given.
        request(GET, String.format("/v2/scan_codes/%s", Uri.encode(content)));
    }

    @Override
    public void loadProDetail(String productId) {
        request(GET, String.format("/v2/productions/%s", productId));
    }

    @Override
    public void loadInviterDetail(String inviterId) {
        request(GET, String.format("/v3/inviters/%s", inviterId));
    }

    @Override
    public void receiveCoupon(String couponId) {
        request(PATCH, String.format("/v2/coupons/%s", couponId));
    }

    @Override
    public void receiveGoods(String goodsId) {
        request(PATCH, String.format("/v2/goods/%s", goodsId));
    }

    private void request(final int method, final String path) {
        HttpRequest request = new HttpRequest(context, path);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                JSONObject result = response.getResult();
                String json = result.toString();
                // Prefixes are tested in this order and the last branch takes any other path, so a
                // path from receiveGoods, or any new path, lands in the goods branch.
                if (path.startsWith("/v2/scan_codes/")) {
                    // The parsed ScanInfoData is passed without a check, so onScanSuccess may
                    // receive null.
                    view.onScanSuccess(JsonUtils.fromJson(json, ScanInfoData.class));
                } else if (path.startsWith("/v2/productions/")) {
                    ProductionData data = JsonUtils.fromJson(json, ProductionData.class);
                    // Only the product branch checks the parsed result; a missing production is
                    // reported as a failure.
                    if (data == null || data.getProduction() == null) {
                        view.onFailed(response.getMsg(), response.getCode());
                    } else {
                        view.onGetProDetailSuccess(data);
                    }
                } else if (path.startsWith("/v3/inviters/")) {
                    view.onGetInviterSuccess(JsonUtils.fromJson(json, InviteData.class));
                } else if (path.startsWith("/v2/coupons/")) {
                    JSONObject coupon = result.optJSONObject("coupon");
                    // Coupon and goods answers are read from a nested object; when it is missing
                    // the callback gets null rather than onFailed.
                    view.onReceiverCouponSuccess(coupon == null ? null : JsonUtils.fromJson(coupon.toString(), Coupon.class));
                } else {
                    JSONObject goods = result.optJSONObject("goods");
                    view.onReceiverGoodsSuccess(goods == null ? null : JsonUtils.fromJson(goods.toString(), Goods.class));
                }
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.requestWithMethod(method);
    }
}
