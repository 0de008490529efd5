/*
 * Loads the user's goods page by page into one kept list, requests a service-fee receipt for one
 * goods and cancels the service booked with one. Every request uses the inner Callback, which
 * shows loading at the start and runs the session check before reporting a failure, so each call
 * only supplies its success handling. A new list load calls cancelRequest on the previous one.
 * Subclasses can narrow each page through filter.
 */
package cn.bratevel.gohealth.module.mine.purchase.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ReceiptManager;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the user's goods (GET /v2/goods, 20 a page), the service-fee receipt of one goods and
 * the cancelling of the service booked with it.
 */
public class BuyHistoryPresenterImpl implements BuyHistoryPresenter {
    protected static final int PAGE_LIMIT = 20;
    private static final String PATH_GOODS = "/v2/goods";

    protected Context context;
    protected BuyHistoryView view;
    /**
     * This is final and only cleared or appended to, so the list that getData returns stays the
     * one the view shows.
     */
    protected final List<Goods> goods = new ArrayList<Goods>();
    /**
     * Starts at 0, so a first load without refresh asks for page 1; it moves only on success.
     */
    private int page;
    private HttpRequest listRequest;

    public BuyHistoryPresenterImpl(Context context, BuyHistoryView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<Goods> getData() {
        return goods;
    }

    @Override
    public void loadDataList(int serviceType, String state, final boolean refresh) {
        final int nextPage = refresh ? 1 : page + 1;
        if (listRequest != null) {
            // Cancelling the pending load keeps a slower earlier answer from adding its page after
            // a newer load. An example is a refresh issued while the next page was still loading.
            listRequest.cancelRequest();
        }
        listRequest = new HttpRequest(context, PATH_GOODS);
        // A value of -1, or a null state, leaves that filter out of the query entirely.
        if (serviceType != -1) {
            listRequest.addParam("serviceType", serviceType);
        }
        if (state != null) {
            listRequest.addParam("state", state);
        }
        listRequest.addParam("page", nextPage);
        listRequest.addParam("limit", PAGE_LIMIT);
        listRequest.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // A missing or unparsable goods field gives an empty page rather than null, so the
                // page counter still advances.
                List<Goods> list = JsonUtils.fromJson(response.getResult().optString("goods"),
                        new TypeToken<ArrayList<Goods>>() {}.getType());
                if (list == null) {
                    list = new ArrayList<Goods>();
                }
                page = nextPage;
                if (refresh) {
                    goods.clear();
                }
                goods.addAll(filter(list));
                if (view != null) {
                    view.stopLoading();
                    // Load-more looks at the page as the server sent it, before filter. If 20
                    // goods arrive and a subclass drops 5, it still counts as a full page.
                    view.setLoadMoreEnable(list.size() >= PAGE_LIMIT);
                    view.setData(goods);
                }
            }
        });
        listRequest.startGetRequest();
    }

    /**
     * The goods of a page that the list shows; all of them here.
     */
    protected List<Goods> filter(List<Goods> page) {
        return page;
    }

    @Override
    public void payServiceCharge(Goods item) {
        JSONObject json = new JSONObject();
        // A JSONException is only logged; the receipt is still requested with whatever fields were
        // put.
        try {
            json.put("type", 2);
            json.put("goodsId", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReceiptManager.createReceipt(context, json, new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                if (view != null) {
                    view.stopLoading();
                }
                // The receipt is opened for payment only when the answer parses and holds a
                // receipt; otherwise loading simply stops.
                ReceiptData data = JsonUtils.fromJson(response.getResult().toString(), ReceiptData.class);
                if (data != null && data.getReceipt() != null) {
                    Navigator.toPurchaseConfirmActivity(context, data.getReceipt());
                }
            }
        });
    }

    /**
     * A nurse visit (service type 0) is cancelled at /v2/blood_services/{serviceId}, a mailed kit
     * at /v2/postal_services/{serviceId}, as the orders tab does.
     */
    @Override
    public void cancelService(Goods item) {
        // Only service type 2 goes to the postal path; every other type, not just 0, uses the
        // blood-service path.
        String template = item.getServiceType() == 2 ? "/v2/postal_services/%s" : "/v2/blood_services/%s";
        HttpRequest request = new HttpRequest(context, String.format(template, item.getServiceId()));
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                if (view != null) {
                    view.stopLoading();
                    view.onCancelSuccess();
                }
            }
        });
        request.startDeleteRequest();
    }

    /**
     * Start and failure are told the same way for every request; an expired session (401) is
     * cleared by AccountManager before the failure is shown.
     */
    protected abstract class Callback implements HttpRequest.RequestCallback {
        @Override
        public void requestDidStart() {
            if (view != null) {
                view.startLoading();
            }
        }

        @Override
        public void requestDidError(Response response) {
            // The session check runs even when the view is null, so an expired session is still
            // cleared.
            AccountManager.isLoginOvertime(context, response);
            if (view != null) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        }
    }
}
