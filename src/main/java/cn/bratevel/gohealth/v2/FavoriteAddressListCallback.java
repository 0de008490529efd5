/*
 * Forms the view side of the favorite address list that the presenter drives. It updates the list
 * after data changes, switches loading and refresh states, asks before deleting and sends screen
 * results. A picked address goes back to the caller as a result under the key "address". Before
 * going to login it records on the activity what should happen after login, and the confirmed
 * delete comes back to the presenter through DeleteAddressClickListener.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.bratevel.gohealth.adapters.AddressAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.presenter.FavoriteAddressPresenter;

import com.obsarix.android.abo.R;

class FavoriteAddressListCallback implements FavoriteAddressPresenter.FavoriteAddressView {
	final FavoriteAddressListActivity activity;

	FavoriteAddressListCallback(FavoriteAddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateItems() {
		// The pull-to-refresh header is stopped first, so a refresh always ends even when there is
		// no adapter yet to notify.
		activity.listView.stopRefresh();
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showTip(String tip) {
		activity.showTip(tip);
	}

	@Override
	public boolean closeLoading() {
		// Returns true when the screen is finishing, so the caller can stop; in that case the
		// views are left alone.
		if (activity.isFinishing()) {
			return true;
		}
		activity.closeLoading();
		// Stopping the refresh here also ends a pull-to-refresh that ended in an error and not
		// with updateItems.
		activity.listView.stopRefresh();
		return false;
	}

	@Override
	public void showLoading() {
		activity.showLoading();
	}

	@Override
	public void showDeleteDialog(final AddressAdapter.AddressTag item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
		builder.setTitle(R.string.delet_dialog_title);
		builder.setMessage(R.string.delet_dialog_content);
		builder.setPositiveButton(R.string.date_select_ok,
				new DeleteAddressClickListener(this, item));
		// Cancel has no listener, so only the confirm button deletes the item.
		builder.setNegativeButton(R.string.date_select_cancel, null);
		builder.create().show();
	}

	@Override
	public void selectItem(Address address) {
		Intent intent = new Intent();
		// The caller reads the chosen address from the result under the key "address".
		intent.putExtra("address", address);
		activity.setResult(Activity.RESULT_OK, intent);
		// Leaving through onBackPressed keeps the result set just above for the caller.
		activity.onBackPressed();
	}

	@Override
	public void toLogin(AddressAdapter.AddressTag item) {
		// remember what to resume after login
		if (item != null) {
			// With no item, pendingItem is not cleared, so it keeps whatever was stored earlier;
			// only pendingAction tells the two cases apart.
			activity.pendingAction = 0;
			activity.pendingItem = item;
		} else {
			activity.pendingAction = 1;
		}
		Navigator.toLoginActiviy(activity.getActivity());
	}

	@Override
	public void toEditAddress(Address item) {
		Navigator.toEditeAddressActivity(activity.getActivity(), item);
	}
}
