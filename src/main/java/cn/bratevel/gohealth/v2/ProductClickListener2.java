/*
 * Row click handler for the product list that opens the detail screen of the chosen production,
 * taken from the current tab's category manager.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Production;

import java.util.ArrayList;

/**
 * 商品的点击事件回调
 * <p>Title: ProductClickListener2</p>
 *
 */
class ProductClickListener2 implements AdapterView.OnItemClickListener {

	ProductListActivity activity;
	
	ProductClickListener2(final ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Position 0 is skipped and other positions are shifted down by one, so position 3 opens
		// the production at index 2.
		if (pos > 0) {
			ArrayList<Production> items = this.activity.categoryManagers.get(this.activity.currentIndex).getProductions();
			if (items != null) {
				Production production = items.get(pos - 1);
				Navigator.toProductDetailActivity(activity.getActivity(), production.getId(), production.getName());
			}
	    }
	}
	

}
