/*
 * When a row's swipe layout is tapped while fully open, it is closed and FavoriteTesterAdapter is
 * asked to refresh; in any other state the tap does nothing.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

/**
 * 侧滑菜单点击事件
 * 
 * 
 */
class SwipeClickListener implements View.OnClickListener {

	final FavoriteTesterAdapter adapter;
	private final SwipeLayout layout;

	SwipeClickListener(FavoriteTesterAdapter adapter, SwipeLayout layout) {
		this.adapter = adapter;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
			layout.close();
			adapter.notifyDataSetChanged();
		}
	}

}
