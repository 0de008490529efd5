/*
 * Click handler made for each bound product cell. It opens the product detail screen with the
 * product's id and name through the adapter's context, so it needs no view tag.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Production;

class ProductClickListener implements View.OnClickListener {
    private final Production production;
    final MainListAdapter adapter;

    ProductClickListener(MainListAdapter adapter, Production production) {
        this.adapter = adapter;
        this.production = production;
    }

    @Override
    public void onClick(View view) {
        Navigator.toProductDetailActivity(adapter.context, production.getId(), production.getName());
    }
}
