/*
 * Click handler for a row's problem icon. It passes the icon and the item captured when the row
 * was bound to the adapter's remark listener, which is read at click time.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.ImageView;

import cn.bratevel.gohealth.data.ProductItemsObj;

class RemarkIconClickListener implements View.OnClickListener {

	ItemOrderAdapter adapter;
	private final ImageView icon;
	private final ProductItemsObj item;
	
	RemarkIconClickListener(final ItemOrderAdapter adapter, ImageView icon, ProductItemsObj item) {
		super();
		this.adapter = adapter;
		this.icon = icon;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.remarkListener != null) {
			adapter.remarkListener.showRemark(icon, item);
		}
	}

	
}
