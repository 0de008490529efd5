/*
 * Opens the product detail screen for a tapped row, passing the product's id and name.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Production;

class ProductActionADItemClickListener implements AdapterView.OnItemClickListener{

	final ProductActionADActivity activity;

	ProductActionADItemClickListener(ProductActionADActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the first two rows are list headers
		if (position > 1) {
			// Example: list position 2 maps to product index 0; positions 0 and 1 are skipped.
			Production model = activity.productions.get(position - 2);
			Navigator.toProductDetailActivity(activity.getActivity(),
					model.getId(), model.getName());
		}
	}

	

}
