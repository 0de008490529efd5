/*
 * Scroll listener for ProductItemsActivity. On every scroll-state change it resets the last
 * highlighted problem icon to its normal image and hides the remark bubble.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AbsListView;

import com.obsarix.android.abo.R;

class ProductItemsScrollListener implements AbsListView.OnScrollListener {
	
	ProductItemsActivity activity;
	
	ProductItemsScrollListener(final ProductItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.footerView != null) {
			activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
		}
		// INVISIBLE hides the bubble but keeps its layout space.
		activity.remarkView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

}
