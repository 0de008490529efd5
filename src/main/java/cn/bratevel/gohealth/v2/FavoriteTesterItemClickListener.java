/*
 * Sends a tap on a favorite tester row to the list presenter, using the row tag that the adapter
 * sets.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.adapters.FavoriteTesterAdapter;

class FavoriteTesterItemClickListener implements View.OnClickListener {
	final FavoriteTestersActivity activity;

	FavoriteTesterItemClickListener(FavoriteTestersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a FavoriteTesterAdapter.TesterTag, or the cast fails.
		FavoriteTesterAdapter.TesterTag tag = (FavoriteTesterAdapter.TesterTag) v.getTag();
		activity.presenter.clickItem(tag);
	}
}
