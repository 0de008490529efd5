/*
 * Handles the product list loaded for the cart entries, unless the activity is finishing. Before
 * parsing, it marks the cart as loaded, recomputes the select-all and summary flags and closes
 * loading. On success with data, each cart entry is matched against every product with an equal
 * id, and each match is added as a row. The empty state and total then follow. A failed result
 * shows a fixed load-failure tip.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ProductListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

class ShopCarLoadCallback extends NoOpResponseListener {
    final ProductionSettleActivity activity;
    private final ArrayList shopCars;

    ShopCarLoadCallback(ProductionSettleActivity activity, ArrayList shopCars) {
        this.activity = activity;
        this.shopCars = shopCars;
    }

    @Override
    public void onResponse(String s) {
        super.onResponse(s);
        if (activity.isFinishing()) {
            return;
        }
        activity.shopCarsLoaded = true;
        int checkFlags = activity.computeCheckFlags();
        activity.setSelectAll((checkFlags & 1) == 1);
        activity.refreshSummary((checkFlags & 2) == 2);
        activity.closeLoading();
        ProductListResponse response = FastJsonUtil.fromJson(s, ProductListResponse.class);
        if (response.isOk()) {
            if (response.getData() != null) {
                ArrayList<Production> productions = response.getData().getProductions();
                if (productions != null) {
                    // The nested loop pairs each entry with each product. An entry with no
                    // matching product adds no row, and two products sharing an id would add the
                    // entry twice.
                    for (ShopCar item : (ArrayList<ShopCar>) shopCars) {
                        for (Production data : productions) {
                            if (data.getId() != null && data.getId().equals(item.getProductionId())) {
                                activity.addShopCarItem(item, data);
                            }
                        }
                    }
                }
                if (activity.receiptItems.size() == 0) {
                    activity.updateEmptyState(true);
                }
                activity.refreshTotal();
            }
        } else {
            activity.showTip("加载购物车数据失败");
        }
    }
}
