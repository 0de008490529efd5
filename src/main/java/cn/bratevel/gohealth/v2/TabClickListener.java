/*
 * Tab click handler that reads the TabItem stored in the view's tag and moves the view pager to
 * that tab's position.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.data.TabItem;

class TabClickListener implements View.OnClickListener {

	ProductListActivity activity;
	
	TabClickListener(final ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TabItem item = (TabItem) v.getTag();
		// Does nothing for a view without a tag or for the tab already shown.
		if (item != null && activity.currentIndex != item.position) {
			activity.viewPager.setCurrentItem(item.position);
		}
	}
	
}
