/*
 * Handles the confirm button of the delete-tester dialog by passing the tester chosen earlier to
 * the list presenter.
 */
package cn.bratevel.gohealth.v2;

import android.content.DialogInterface;

import cn.bratevel.gohealth.adapters.FavoriteTesterAdapter;

class DeleteTesterClickListener implements DialogInterface.OnClickListener {
	final FavoriteTesterListCallback owner;
	/**
	 * Tester picked when the dialog was built; it is the one deleted, whatever happens to the list
	 * meanwhile.
	 */
	private final FavoriteTesterAdapter.TesterTag item;

	DeleteTesterClickListener(FavoriteTesterListCallback owner, FavoriteTesterAdapter.TesterTag item) {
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
