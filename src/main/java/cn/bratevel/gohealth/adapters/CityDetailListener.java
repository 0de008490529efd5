/*
 * Handles a tap on a product row's city detail area. On click it opens the city selection screen
 * through Navigator, passing the adapter's context, the city list captured at bind time and the
 * product's service type.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Goods;

import java.util.ArrayList;

class CityDetailListener implements View.OnClickListener {
    final OrderProductAdapter adapter;
    private final ArrayList cities;

    private final Goods goods;


    CityDetailListener(OrderProductAdapter adapter, ArrayList cities, Goods goods) {
        this.adapter = adapter;
        this.cities = cities;

        this.goods = goods;
    }


    @Override
    public void onClick(View arg0) {
        Navigator.toSelectCityActivity(adapter.context, cities, goods.getServiceType());
    }

}
