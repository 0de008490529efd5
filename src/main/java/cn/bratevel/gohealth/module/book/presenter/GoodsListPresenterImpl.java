/*
 * Overrides the parent's page filter and keeps the rest of the purchase-history loading.
 * setSelectedGoods must be called before pages load for its ticks to apply to them.
 */
package cn.bratevel.gohealth.module.book.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryView;
import cn.bratevel.gohealth.module.mine.purchase.presenter.BuyHistoryPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads goods like the purchase history, but keeps only unused goods (state 1) with a tester slot
 * left after the testers already chosen (AddressManager.FilterList), and ticks the ones given to
 * setSelectedGoods.
 */
public class GoodsListPresenterImpl extends BuyHistoryPresenterImpl implements GoodsListPresenter {
    private List<Goods> selectedGoods;

    public GoodsListPresenterImpl(Context context, BuyHistoryView view) {
        super(context, view);
    }

    @Override
    public void setSelectedGoods(List<Goods> goods) {
        this.selectedGoods = goods;
    }

    @Override
    protected List<Goods> filter(List<Goods> page) {
        List<Goods> available = new ArrayList<Goods>();
        // The page is copied into a new list before AddressManager.FilterList narrows it.
        for (Goods item : AddressManager.FilterList(context, new ArrayList<Goods>(page))) {
            if (item.getState() != Goods.STATE_PAID) {
                continue;
            }
            // With no selection given, each item's isSelect stays as loaded. Otherwise it is reset
            // and set true only when an id matches by equals. For example, chosen ids {7} tick
            // goods 7 and untick every other item.
            if (selectedGoods != null) {
                item.setIsSelect(false);
                for (Goods selected : selectedGoods) {
                    if (selected.getId().equals(item.getId())) {
                        item.setIsSelect(true);
                        break;
                    }
                }
            }
            available.add(item);
        }
        return available;
    }
}
