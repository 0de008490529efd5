/*
 * Reacts to the outcome of saving an edited favorite tester. Success shows a tip and finishes the
 * screen with the tester, a tip case only shows the message, and failure closes the loading
 * indicator if the screen is still open.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.FavoriteTesterManager;

import com.obsarix.android.abo.R;

class FavoriteTesterEditCallback implements FavoriteTesterManager.FavoriteTesterCallback {
	final FavoriteTesterEditActivity activity;

	FavoriteTesterEditCallback(FavoriteTesterEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void succeed() {
		// Unlike failure, this path does not check whether the screen is finishing and does not
		// close the loading indicator itself.
		activity.showTip(R.string.favortite_tester_edit_success);
		activity.finishWithTester();
	}

	@Override
	public void shopTip(String tip) {
		// Only the message is shown; the loading state is not changed here.
		activity.showTip(tip);
	}

	@Override
	public void failure() {
		if (!activity.isFinishing()) {
			activity.closeLoading();
		}
	}

}
