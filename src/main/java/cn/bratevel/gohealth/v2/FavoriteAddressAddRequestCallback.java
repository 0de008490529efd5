package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.FavoriteAddressManager;

/**
 * Ends the add request the same way the edit screen ends its save: every outcome closes the
 * loading indicator unless the activity is already finishing.
 */
class FavoriteAddressAddRequestCallback implements FavoriteAddressManager.Callback {
	final FavoriteAddressAddActivity activity;

	FavoriteAddressAddRequestCallback(FavoriteAddressAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void succeed() {
		if (!activity.isFinishing()) {
			activity.closeLoading();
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
		if (!activity.isFinishing()) {
			activity.closeLoading();
		}
	}

}
