/*
 * Click handler that passes the adapter's context, the stored city id list and the production's
 * service type to Navigator.toSelectCityActivity. The id list is stored as given, and
 * bindProductView can pass it null or empty.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Production;

import java.util.ArrayList;

class CityClickListener implements View.OnClickListener {

    final ProductDetailAdapter adapter;
    private final ArrayList cityIds;
    private final Production productionSet;

    CityClickListener(ProductDetailAdapter adapter, ArrayList cityIds, Production productionSet) {
        this.adapter = adapter;
        this.cityIds = cityIds;
        this.productionSet = productionSet;
    }

    @Override
    public void onClick(View v) {
        Navigator.toSelectCityActivity(adapter.context, cityIds, productionSet.getServiceType());
    }

}
