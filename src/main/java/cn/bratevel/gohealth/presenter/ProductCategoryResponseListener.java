/*
 * Handles a product-list response for ProductCategoryPresenter. It acts only when a view is
 * attached and its closeLoading returns false. The parsed productions are then handed to the view
 * after loadSucess, or a tip is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.ProductListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

import java.util.ArrayList;

class ProductCategoryResponseListener extends NoOpResponseListener {
    final ProductCategoryPresenter presenter;

    ProductCategoryResponseListener(ProductCategoryPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        GoLog.e("test", "response = "+json);
        if(this.presenter.view != null && !this.presenter.view.closeLoading()) {
	        ProductListResponse response = FastJsonUtil.fromJson(json, ProductListResponse.class);
            if(response.isOk()) {

                ArrayList<Production> productions = response.getData().getProductions();

                // A null or empty product list counts as no data, so a fixed tip is shown and
                // updateList is not called, leaving the view's current list as it is.
                if(productions != null && !productions.isEmpty()) {
                    this.presenter.view.loadSucess();
                    this.presenter.view.updateList(productions);
                } else {
                    this.presenter.view.showTip("未查到相关数据");
                }
            } else {
                this.presenter.view.showTip(response.getMsg());
            }
        }

    }
}
