/*
 * Click handler that gathers the displayable entries of a goods item and opens
 * ProductItemsActivity with them as an extra.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.view.View;

import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.data.ProductItemsObj;

import java.util.ArrayList;

class GoodsItemsClickListener implements View.OnClickListener {

	ProductDetailAdapter parent;
	private final Goods goods;
	
	GoodsItemsClickListener(final ProductDetailAdapter parent, Goods goods) {
		super();
		this.parent = parent;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		ArrayList<ProductItemsObj> array = parent.getItemObjs(goods.getItems());
		// For goods of type 3 or 1 that have a production, the production's item groups and then
		// its items are appended after the goods' own items, in that order.
		if ((goods.getType()==3||goods.getType()==1) && goods.getProduction() != null) {
			array.addAll(parent.getItemGroupObjs(goods.getProduction().getItemGroups()));
			array.addAll(parent.getItemObjs(goods.getProduction().getItems()));
		}
		parent.context.startActivity(new Intent(parent.context, ProductItemsActivity.class).putExtra(ProductItemsActivity.EXTRA_ITEMS, array));
	}

	
}
