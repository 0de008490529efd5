/*
 * Click handler that opens ProductItemsActivity with a production's items followed by its item
 * groups. Both are converted to ProductItemsObj through the owning ProductDetailAdapter.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.view.View;

import cn.bratevel.gohealth.data.ProductItemsObj;
import cn.bratevel.gohealth.data.Production;

import java.util.ArrayList;

class ProductItemsClickListener implements View.OnClickListener {

	ProductDetailAdapter parent;
	private final Production production;
	
	ProductItemsClickListener(final ProductDetailAdapter parent, Production production) {
		super();
		this.parent = parent;
		this.production = production;
	}

	@Override
	public void onClick(View v) {
		ArrayList<ProductItemsObj> array = parent.getItemObjs(production.getItems());
		// Groups are appended after the single items, so those come first in the opened list.
		array.addAll(parent.getItemGroupObjs(production.getItemGroups()));
		parent.context.startActivity(new Intent(parent.context, ProductItemsActivity.class).putExtra(ProductItemsActivity.EXTRA_ITEMS, array));
	}
	
}
