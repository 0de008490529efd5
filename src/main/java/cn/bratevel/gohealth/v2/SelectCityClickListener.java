/*
 * Click handler that opens the city selection screen from the owning adapter's context, passing
 * the given city list and the goods' service type.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Goods;

import java.util.ArrayList;

class SelectCityClickListener implements View.OnClickListener {

	ProductDetailAdapter parent;
	private final ArrayList cities;
	private final Goods goods;
	
	SelectCityClickListener(final ProductDetailAdapter parent, ArrayList cities, Goods goods) {
		super();
		this.parent = parent;
		this.cities = cities;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		Navigator.toSelectCityActivity(parent.context, cities, goods.getServiceType());
	}

	
}
