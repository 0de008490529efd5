/*
 * Reacts to the outcome of saving a favorite address. Each outcome first checks that the edit
 * screen is still open and then closes its loading indicator. Success then finishes the screen
 * with a result, a tip case shows the message, and a failure only removes the loading state.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.FavoriteAddressManager;

class FavoriteAddressEditRequestCallback implements FavoriteAddressManager.Callback {
	final FavoriteAddressEditActivity activity;

	FavoriteAddressEditRequestCallback(FavoriteAddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void succeed() {
		if (!activity.isFinishing()) {
			activity.closeLoading();
			// The result is only set after the save has succeeded, so the caller never gets an
			// address that was not stored.
			activity.finishWithResult();
		}
	}

	@Override
	public void shopTip(String msg) {
		if (!activity.isFinishing()) {
			activity.closeLoading();
			activity.showTip(msg);
		}
	}

	@Override
	public void failure() {
		// A failure gives the user no message from here; the screen just stops waiting.
		if (!activity.isFinishing()) {
			activity.closeLoading();
		}
	}

}
