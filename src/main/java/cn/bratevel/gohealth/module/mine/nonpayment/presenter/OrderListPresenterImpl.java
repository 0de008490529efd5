/*
 * Loads the user's receipts page by page into one kept list that OrderListView shows, and cancels
 * a receipt by id. A load asks for page 1 or the page after the last loaded one. On success it
 * merges the parsed receipts into the kept list and tells the view whether another page may
 * follow. Both calls run failures through AccountManager's session check before calling the view's
 * onFailed.
 */
package cn.bratevel.gohealth.module.mine.nonpayment.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.mine.nonpayment.activity.OrderListView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /v2/receipts {state, type, page, limit} answers {receipts, total}; DELETE /v2/receipts/{id}
 * cancels an unpaid receipt.
 */
public class OrderListPresenterImpl implements OrderListPresenter {
    private static final int PAGE_LIMIT = 20;

    private Context context;
    private OrderListView view;
    /**
     * Kept for the presenter's whole life and only cleared or appended to, so the adapter holding
     * getData's result always sees the current rows.
     */
    private List<Receipt> receipts = new ArrayList<Receipt>();
    /**
     * The last page loaded; it changes only after a successful answer.
     */
    private int page = 1;

    public OrderListPresenterImpl(Context context, OrderListView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<Receipt> getData() {
        return receipts;
    }

    @Override
    public void loadListData(int state, int type, final boolean refresh) {
        // This is computed before the request but stored only on success, so a failed next-page
        // load asks for the same page again. With page 3, a load without refresh asks for 4, and
        // page stays 3 if that load fails.
        final int nextPage = refresh ? 1 : page + 1;
        HttpRequest request = new HttpRequest(context, "/v2/receipts");
        request.addParam("state", state);
        request.addParam("type", type);
        request.addParam("page", nextPage);
        request.addParam("limit", PAGE_LIMIT);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                JSONArray array = response.getResult().optJSONArray("receipts");
                List<Receipt> list = array == null ? null
                        : JsonUtils.<List<Receipt>>fromJson(array.toString(), new TypeToken<List<Receipt>>() {}.getType());
                // Clearing here rather than before the request keeps the old rows on screen until
                // the new first page has arrived. A refresh whose answer has no receipts array
                // still empties the list.
                if (refresh) {
                    receipts.clear();
                }
                if (list != null) {
                    receipts.addAll(list);
                }
                page = nextPage;
                view.setData(receipts);
                // A full page of 20 means more may follow. A page of 12 rows, or a missing array,
                // turns load-more off.
                view.setLoadMoreEnable(list != null && list.size() >= PAGE_LIMIT);
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                AccountManager.isLoginOvertime(context, response);
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startGetRequest();
    }

    @Override
    public void cancelOrder(String receiptId) {
        HttpRequest request = new HttpRequest(context, String.format("/v2/receipts/%s", receiptId));
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.onCancelSuccess();
            }

            @Override
            public void requestDidError(Response response) {
                AccountManager.isLoginOvertime(context, response);
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startDeleteRequest();
    }
}
