/*
 * Applies one page of a goods list reply to a SelectableGoodsPresenter. The JSON is parsed with
 * FastJsonUtil. On success, page 1 replaces the presenter's goods and later pages append to them,
 * and the total is updated. An item is kept only if GoodsFilter passes it and its state is 1, and
 * it is marked selected when its id matches one in selectedGoods. On failure, the view is sent to
 * login if AccountManager reports an expired login, and the server message is shown.
 */
package cn.bratevel.gohealth.presenter;

import java.util.ArrayList;

import cn.bratevel.gohealth.controller.GoodsFilter;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.GoodsData;
import cn.bratevel.gohealth.responese.GoodsListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

class GoodsListResponseListener extends NoOpResponseListener
{
    final SelectableGoodsPresenter presenter;

    /**
     * Holds the page this request asked for. Only page 1 clears the existing list.
     */
    private final int page;

    GoodsListResponseListener(SelectableGoodsPresenter presenter, int page)
    {
        this.presenter = presenter;
        this.page = page;
    }

    @Override
    public void onResponse(String response)
    {
        super.onResponse(response);
        SelectableGoodsPresenter p = presenter;
        // A reply is applied only when stopLoadingIfShown returns false. With no view attached it
        // returns true, so the reply is dropped.
        if (!p.stopLoadingIfShown())
        {
            GoLog.e("response = " + response);
            GoodsListResponse r = FastJsonUtil.fromJson(response, GoodsListResponse.class);
            if (r.isOk())
            {
                if (page == 1)
                {
                    p.goods.clear();
                }
                GoodsData data = r.getData();

                ArrayList<Goods> goods = data.getGoods();
                // The total is set from the server even when the goods array is null.
                p.total = data.getTotal();
                if (goods != null)
                {

	                ArrayList<Goods> filteredGoods = GoodsFilter.FilterList(p.context,goods);
	                
	                ArrayList<Goods> availableGoods = new ArrayList<Goods>();
	                for(Goods g:filteredGoods)
	                {
	                	if(g.getState() == 1)
	                	{
	                		availableGoods.add(g);
	                	}
	                }

                    if (p.selectedGoods != null)
                    {
                        // For each kept item, the inner loop sets isSelect to false on each
                        // non-matching selected entry, sets it to true on a match, and then stops.
                        // For example, with selected ids [a, b], item b is set false and then
                        // true, and item c ends false. If selectedGoods is empty, the parsed flag
                        // is left unchanged.
                        for(int i =0;i<availableGoods.size();i++)
                        {
                            for (int j = 0; j < p.selectedGoods.size(); j++)
                            {
                                if (p.selectedGoods.get(j).getId().equals(availableGoods.get(i).getId()))
                                {
                                    availableGoods.get(i).setIsSelect(true);
                                    break;
                                }
                                else
                                {
                                    availableGoods.get(i).setIsSelect(false);
                                }

                            }
                        }
                    }

                    p.goods.addAll(availableGoods);
                    
                }
                if (p.view != null)
                {
                    p.view.updateItems();
                }
            }
            else
            {
                if (p.view != null)
                {
                    // The tip is shown in both cases, after any move to login.
                    boolean loginOverTime = AccountManager.isLoginOvertime(p.context, r);
                    if (loginOverTime)
                    {
                        p.view.toLogin();
                    }
                    p.view.showTip(r.getMsg());
                }
            }
        }
    }
    
}
