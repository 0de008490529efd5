/*
 * Pages through the goods list for a GoodsView and opens a product page when a row is tapped.
 * loadGoods sends a signed GET through RequestManager under tag 0x801 and first cancels by that
 * tag. The reply goes to GoodsListResponseListener2 and GoodsErrorListener2, which receive this
 * presenter and the requested page. pullDown always asks for page 1, and pullUp asks for a page
 * chosen by the caller.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.network.SignedGetRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsPresenter {
    GoodsView view;
    ArrayList<Goods> goods = new ArrayList<Goods>();
    Context context;
    int total;

    public interface GoodsView {
        void showTip(String msg);

        void updateItems();

        void showTip(int messageId);

        boolean stopLoading();

        void toLogin();

        void toProductPage(String id, String serviceName);
    }

    public GoodsPresenter(Context context) {
        this.context = context;
    }

    public void setupInterface(GoodsView view) {
        this.view = view;
    }

    public void pullDown(int serviceType, int state, int limit) {
        this.loadGoods(serviceType, state, 1, limit);
    }


    public void pullUp(int serviceType, int state, int page, int limit) {
        this.loadGoods(serviceType, state, page, limit);
    }

    public ArrayList<Goods> getItems() {
        return goods;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the view's stopLoading result, or true when no view is attached.
     */
    protected boolean stopLoadingIfShown() {
        if (view != null) {
            return view.stopLoading();
        }
        return true;
    }

    protected void loadGoods(int serviceType, int state, int page, int limit) {
        // The same tag string is set on the request below and in
        // SelectableGoodsPresenter.loadGoods.
        RequestManager.cancel("0x801");

        HashMap<String, Object> params = new HashMap<String, Object>();
        // A value of -1 for serviceType or state means no filter, so that parameter is left out.
        // Page and limit are always sent.
        if (serviceType != -1) {
            params.put("serviceType", serviceType);
        }
        if (state != -1) {
            params.put("state", state);
        }
        params.put("page", page);
        params.put("limit", limit);
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.GOODS_LIST_URL, params,
                new GoodsListResponseListener2(this, page), new GoodsErrorListener2(this));
        request.setTag("0x801");
        RequestManager.go(request);
    }

    /**
     * With no view the tap is ignored before any lookup. Otherwise the position must be a valid
     * index into goods.
     */
    public void onItemClick(int position) {
        if (view != null) {
            Goods good = goods.get(position);
            view.toProductPage(good.getId(), good.getName());
        }
    }
}
