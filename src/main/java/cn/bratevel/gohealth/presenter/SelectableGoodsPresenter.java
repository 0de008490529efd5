/*
 * Pages through the goods list for choosing items, so that goods the caller already picked come
 * back flagged as selected. selectedGoods is supplied at construction and read by
 * GoodsListResponseListener, which also fills goods and total on each reply. GoodsErrorListener
 * closes loading on failure. pullDown loads page 1, which replaces the list, and pullUp loads a
 * later page, which is appended.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.network.SignedGetRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectableGoodsPresenter
{
    SelectableGoodsView view;
    ArrayList<Goods> goods = new ArrayList<Goods>();
    /**
     * This may be null, in which case no selection flags are set from it. The caller's list is
     * stored by reference.
     */
    ArrayList<Goods> selectedGoods ;
    Context context;
    /**
     * Holds the total from the last successful reply, set by GoodsListResponseListener.
     */
    int total;

    public interface SelectableGoodsView
    {
        void showTip(String msg);

        void updateItems();

        void showTip(int messageId);

        boolean stopLoading();

        void toLogin();

        void toProductPage(String id,String serviceName);
    }

    public SelectableGoodsPresenter(Context context,ArrayList<Goods> selectedGoods)
    {
        this.context = context;
        this.selectedGoods = selectedGoods;
    }

    public void setupInterface(SelectableGoodsView view)
    {
        this.view = view;
    }

    public void pullDown(int serviceType, int state, int limit)
    {
        this.loadGoods(serviceType, state, 1, limit);
    }


    public void pullUp(int serviceType, int state, int page, int limit)
    {
        this.loadGoods(serviceType, state, page, limit);
    }

    public ArrayList<Goods> getItems()
    {
        return goods;
    }

    public int getTotal()
    {
        return total;
    }

    /**
     * The response listener applies a reply only when this returns false. With no view attached it
     * returns true, so replies are dropped.
     */
    protected boolean stopLoadingIfShown()
    {
        if (view != null)
        {
            return view.stopLoading();
        }
        return true;
    }

    protected void loadGoods(int serviceType, int state, int page, int limit)
    {
        // A new load cancels a pending goods request by tag 0x801, the same tag set below.
        RequestManager.cancel("0x801");

        HashMap<String, Object> params = new HashMap<String, Object>();
        // A value of -1 leaves the filter out of the query, both here and for state.
        if (serviceType != -1)
        {
            params.put("serviceType", serviceType);
        }
        if (state != -1)
        {
            params.put("state", state);
        }
        params.put("page", page);
        params.put("limit", limit);
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.GOODS_LIST_URL, params,
                new GoodsListResponseListener(this, page), new GoodsErrorListener(this));
        request.setTag("0x801");
        RequestManager.go(request);

    }

    public void onItemClick(int position)
    {
        // The lookup happens before the view check, so the position must be a valid index even
        // when no view is attached.
        Goods good = goods.get(position);
        if(view!=null){
            view.toProductPage(good.getId(),good.getName());
        }
    }
}
