/*
 * Double-tap version of the close behaviour: if the captured layout is fully open, it is closed
 * and the adapter refreshes. The callback's own layout argument and flag are not used.
 */
package cn.bratevel.gohealth.adapters;

import com.daimajia.swipe.SwipeLayout;

/**
 * 侧滑菜单双击事件
 * 
 */
class SwipeDoubleClickListener implements SwipeLayout.DoubleClickListener {

	final FavoriteTesterAdapter adapter;
	private final SwipeLayout layout;

	SwipeDoubleClickListener(FavoriteTesterAdapter adapter, SwipeLayout layout) {
		this.adapter = adapter;
		this.layout = layout;
	}

	@Override
	public void onDoubleClick(SwipeLayout swipeLayout, boolean flag) {
		if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
			layout.close();
			adapter.notifyDataSetChanged();
		}
	}

}
