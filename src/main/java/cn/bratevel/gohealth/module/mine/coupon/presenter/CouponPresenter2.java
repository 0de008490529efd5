/*
 * The coupon list is paged. coupons holds every page loaded so far and page holds the last page
 * that succeeded, so a load-more asks for page + 1 and appends, while a refresh asks for page 1
 * and replaces. Each request uses an anonymous subclass of the inner Callback, which shows and
 * hides loading and reports failures, so only the success handling differs per call. The view is
 * called without null checks, so it must be set before any request starts.
 */
package cn.bratevel.gohealth.module.mine.coupon.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponListView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET /v2/coupons {state 1, page, limit[, productionIds]} answers {coupons}; PATCH /v2/coupons/{code}
 * redeems; GET /v2/productions {ids} answers {productions}; POST /v2/receipts answers {receipt}.
 */
public class CouponPresenter2 implements CouponPresenter {
    private Context context;
    private CouponListView view;
    /**
     * The same list object is handed to the view by setData and returned by getCouponList; it is
     * cleared and refilled in place, never replaced.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private int pageLimit = 20;
    /**
     * Changed only on success, so after a failed load-more the next attempt asks for the same page
     * again.
     */
    private int page = 1;

    public CouponPresenter2(Context context, CouponListView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<Coupon> getCouponList() {
        return coupons;
    }

    @Override
    public void setPageLimit(int limit) {
        this.pageLimit = limit;
    }

    @Override
    public void loadListData(String productionIds, final boolean refresh) {
        // For example, with page 3 a load-more requests page 4 and a refresh requests page 1.
        final int nextPage = refresh ? 1 : page + 1;
        HttpRequest request = new HttpRequest(context, "/v2/coupons");
        if (productionIds != null) {
            request.addParam("productionIds", productionIds);
        }
        request.addParam("state", 1);
        request.addParam("page", nextPage);
        request.addParam("limit", pageLimit);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                List<Coupon> list = parseList(response.getResult().optJSONArray("coupons"),
                        new TypeToken<List<Coupon>>() {}.getType());
                if (refresh) {
                    coupons.clear();
                }
                // A missing coupons array leaves the list as it was, or empty after a refresh.
                if (list != null) {
                    coupons.addAll(list);
                }
                page = nextPage;
                view.setData(coupons);
                // With limit 20, a full page of 20 keeps load-more on, while 7 coupons or no array
                // turns it off. A final page of exactly 20 therefore costs one more request, which
                // returns fewer.
                view.setLoadMoreEnable(list != null && list.size() >= pageLimit);
            }
        });
        request.startGetRequest();
    }

    @Override
    public void convertCoupon(String code) {
        // The redeem code goes into the path and no body is sent.
        HttpRequest request = new HttpRequest(context, String.format("/v2/coupons/%s", code));
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                view.onConvertCouponSuccess();
            }
        });
        request.startPatchRequest();
    }

    @Override
    public void loadCouponProducts(String productionIds) {
        HttpRequest request = new HttpRequest(context, "/v2/productions");
        request.addParam("ids", productionIds);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                List<Production> list = parseList(response.getResult().optJSONArray("productions"),
                        new TypeToken<List<Production>>() {}.getType());
                // list is null when the answer has no productions array.
                view.onGetCouponProductsSuccess(list);
            }
        });
        request.startGetRequest();
    }

    @Override
    public void createReceiptOrder(Map<String, Object> params) {
        HttpRequest request = new HttpRequest(context, "/v2/receipts");
        // Every entry is sent unchanged as a parameter; the keys come from the caller.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                ReceiptData data = JsonUtils.fromJson(response.getResult().toString(), ReceiptData.class);
                // Without a receipt in the answer, loading is stopped but no success is reported.
                if (data != null && data.getReceipt() != null) {
                    view.onCreateReceiptSuccess(data.getReceipt());
                }
            }
        });
        request.startPostRequest();
    }

    private static <T> List<T> parseList(JSONArray array, java.lang.reflect.Type type) {
        // Returns null for a null array; the Type must describe List<T>, since the generic result
        // is not checked.
        return array == null ? null : JsonUtils.<List<T>>fromJson(array.toString(), type);
    }

    abstract class Callback implements HttpRequest.RequestCallback {
        @Override
        public void requestDidStart() {
            view.startLoading();
        }

        @Override
        public void requestDidError(Response response) {
            view.stopLoading();
            AccountManager.isLoginOvertime(context, response);
            view.onFailed(response.getMsg(), response.getCode());
        }
    }
}
