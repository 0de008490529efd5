/*
 * Forwards a tapped row to the product presenter with the list's header rows subtracted, so
 * indexes match the presenter's items. For example, position 3 under one header becomes item 2.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

class BookableProductionItemClickListener implements AdapterView.OnItemClickListener {
	final BookableProductionActivity activity;
	BookableProductionItemClickListener(BookableProductionActivity bookableProductionActivity){
		activity=bookableProductionActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.productionPresenter.onItemClick(position - activity.listView.getHeaderViewsCount());
	}

}
