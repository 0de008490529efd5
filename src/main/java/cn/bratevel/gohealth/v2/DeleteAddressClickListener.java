/*
 * Handles the confirm button of the delete-address dialog by passing the address chosen earlier to
 * the list presenter.
 */
package cn.bratevel.gohealth.v2;

import android.content.DialogInterface;

import cn.bratevel.gohealth.adapters.AddressAdapter;

class DeleteAddressClickListener implements DialogInterface.OnClickListener {
	final FavoriteAddressListCallback owner;
	/**
	 * Address picked when the dialog was built; it is the one deleted, whatever happens to the
	 * list meanwhile.
	 */
	private final AddressAdapter.AddressTag item;

	DeleteAddressClickListener(FavoriteAddressListCallback owner, AddressAdapter.AddressTag item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button id is not checked, because this listener is only attached to the positive
		// button.
		owner.activity.presenter.deleteItem(item);
	}
}
