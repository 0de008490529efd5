/*
 * Sends a tap on a favorite address row to the list presenter, using the row tag that the adapter
 * sets.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.adapters.AddressAdapter;

class FavoriteAddressItemClickListener implements View.OnClickListener {
	final FavoriteAddressListActivity activity;

	FavoriteAddressItemClickListener(FavoriteAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an AddressAdapter.AddressTag; a view with a different tag would fail the
		// cast.
		AddressAdapter.AddressTag tag = (AddressAdapter.AddressTag) v.getTag();
		activity.presenter.onClick(tag);
	}
}
