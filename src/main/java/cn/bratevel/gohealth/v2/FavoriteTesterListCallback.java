/*
 * Forms the view side of the favorite tester list that the presenter drives. It refreshes the
 * list, handles loading and refresh states, asks before deleting, opens the editor or login and
 * returns a picked tester. The confirmed delete comes back to the presenter through
 * DeleteTesterClickListener, and the picked tester goes back under "TESTER_KEY", the same key the
 * import screen uses.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.bratevel.gohealth.adapters.FavoriteTesterAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.presenter.FavoriteTesterPresenter;

import com.obsarix.android.abo.R;

class FavoriteTesterListCallback implements FavoriteTesterPresenter.FavoriteTesterView {
	final FavoriteTestersActivity activity;

	FavoriteTesterListCallback(FavoriteTestersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateItems() {
		// Stopping the refresh comes first, so a refresh ends even when no adapter exists yet.
		activity.testerListView.stopRefresh();
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showTip(String tip) {
		activity.showTip(tip);
	}

	@Override
	public void toEditTester(Tester item) {
		Navigator.toEditTesterActivity(activity.getActivity(), item);
	}

	@Override
	public void selectItem(Tester tester) {
		Intent intent = new Intent();
		intent.putExtra("TESTER_KEY", tester);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.onBackPressed();
	}

	@Override
	public void showLoading() {
		activity.showLoading();
	}

	@Override
	public boolean closeLoading() {
		// Returns true when the screen is finishing so the caller can stop; otherwise it clears
		// both the loading indicator and the refresh header.
		if (activity.isFinishing()) {
			return true;
		}
		activity.closeLoading();
		activity.testerListView.stopRefresh();
		return false;
	}

	@Override
	public void showDeleteDialog(final FavoriteTesterAdapter.TesterTag item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
		builder.setTitle(R.string.delet_dialog_title);
		builder.setMessage(R.string.delet_dialog_content);
		// Only the positive button deletes; cancel just dismisses the dialog.
		builder.setPositiveButton(R.string.date_select_ok,
				new DeleteTesterClickListener(this, item));
		builder.setNegativeButton(R.string.date_select_cancel, null);
		builder.create().show();
	}

	@Override
	public void toLogin() {
		// Unlike the address list, no pending action is stored before opening the login screen.
		Navigator.toLoginActiviy(activity.getActivity());
	}
}
