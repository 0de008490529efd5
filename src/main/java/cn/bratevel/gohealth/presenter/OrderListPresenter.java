/*
 * Shows the current user's orders in pages of 20 through an OrderListView. getOrderList first
 * shows the orders kept in OrderLocalStore. It then requests the given page from the server when
 * the store is empty or unreadable, has no update time, or is 30 minutes or more old. pullDown and
 * pullUp go straight to the server. OrderListResponseListener and OrderListErrorListener receive
 * the presenter and page, and single-order refreshes go to the OrderUpdate listeners.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;
import android.text.format.DateUtils;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.Service;
import cn.bratevel.gohealth.network.SignedGetRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListPresenter {
    OrderListView view;
    /**
     * The list is filled in place and returned by getItems, so an adapter can keep one reference
     * to it.
     */
    ArrayList<Service> orders = new ArrayList<Service>();
    Context context;

    public interface OrderListView {
        void showTip(int messageId);

        void showTip(String msg);

        boolean closeLoading();

        void updateItems();

        void toLogin();
        void showEmptyView();
        public void setHasMorData(boolean s);
    }

    public OrderListPresenter(Context context) {
        this.context = context;
    }

    public void setupInterface(OrderListView view) {
        this.view = view;
    }

    protected boolean closeLoadingIfShown() {
        if (view != null) {
            return view.closeLoading();
        }
        return true;
    }

    public ArrayList<Service> getItems() {
        return orders;
    }

    public void pullDown() {
        this.loadOrders(1);
    }

    public void pullUp(int page) {
        this.loadOrders(page);
    }

    public void getOrderList(final int page){
        ArrayList<Service> os = null;
        // Any exception from the local store is printed and treated like an empty store, which
        // leads to a server load below.
        try {
            os = OrderLocalStore.getLocalOrderList(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(os != null && os.size() > 0){
            orders.clear();
            orders.addAll(os);
            if(view != null){
                view.updateItems();
                // Fewer than 20 stored orders is less than one full page, so no more data is
                // expected. For example, 35 orders enable more loading, and 12 do not.
                if(orders.size() < 20){
                    view.setHasMorData(false);
                }else{
                    view.setHasMorData(true);
                }
            }
        }
        // 更新时间
        long updateTime = OrderLocalStore.getLastUpdateTime(context);
        // 三十分钟更新时间
        if (os == null || os.size() == 0 || updateTime == 0 || System.currentTimeMillis() - updateTime >= DateUtils.MINUTE_IN_MILLIS * 30) {
            // This runs when there are no stored orders or the last update is at least 1,800,000
            // ms old. For example, an update 40 minutes ago fetches the page, while one 10 minutes
            // ago with orders stored only shows the cache.
            loadOrders(page);
        }
    }

    protected void loadOrders(int page) {
        // List loads share tag 0x701, so a new page request first cancels any pending one by that
        // tag.
        RequestManager.cancel("0x701");

        HashMap<String, Object> params = new HashMap<String, Object>();
        // 用户id
        params.put("corOwnerId", UserManager.getUserInfo(context).getId());
        // Pages start at 1, which is what pullDown requests.
        params.put("page", page);
        // 每页20项
        params.put("limit", 20);
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.ORDER_LIST_URL, params,
                new OrderListResponseListener(this, page), new OrderListErrorListener(this));

        request.setTag("0x701");
        RequestManager.go(request);
    }



    public void onDestory() {

    }

    /**
     * ORDER_DETAIL_URL takes the order id as its one format argument. The request uses its own tag
     * so that loadOrders does not cancel it.
     */
    public void updateItem(String orderId) {
        String url = String.format(ApiUrls.ORDER_DETAIL_URL, orderId);
        SignedGetRequest request  = new SignedGetRequest(context, url,
                new OrderUpdateResponseListener(this), new OrderUpdateErrorListener(this));
        request.setTag("0x701-detail");
        RequestManager.go(request);
    }

}
