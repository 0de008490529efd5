package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

class BuyHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final BuyHistoryActivity activity;
	BuyHistoryItemClickListener(BuyHistoryActivity buyHistoryActivity){
		activity=buyHistoryActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift list positions, so they are subtracted before the index reaches the
		// presenter; a tap on a header row is skipped.
		if (position >= activity.listView.getHeaderViewsCount()) {
			activity.presenter.onItemClick(position - activity.listView.getHeaderViewsCount());
		}
	}
	
}
