/*
 * Shows the signed-in user's favorite addresses in a pull-to-refresh list. onCreate leaves at once
 * if no user is logged in. Otherwise it connects a presenter to a callback, builds the adapter
 * over the presenter's item list, and starts a first pull-down load. pendingAction and pendingItem
 * carry a delete or a refresh across a login, and afterLogin resumes it. A successful return from
 * certain child screens refreshes the list.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.adapters.AddressAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.presenter.FavoriteAddressPresenter;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

public class FavoriteAddressListActivity extends BaseActivity {
	public static final int REQUEST_CODE_ADDRESS_EDIT = 0x711;

	FavoriteAddressPresenter presenter;
	FavoriteAddressPresenter.FavoriteAddressView presenterCallback = new FavoriteAddressListCallback(this);

	XListView listView;
	AddressAdapter adapter;

	// 0 = pending delete, 1 = pending list refresh
	int pendingAction = -1;
	/**
	 * Only read when pendingAction is 0; if it is null, the delete after login is skipped.
	 */
	AddressAdapter.AddressTag pendingItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!UserManager.isUserLogin(getActivity())) {
			showTip(R.string.error_login_first);
			finish();

		} else {
			presenter = new FavoriteAddressPresenter(getActivity());
			presenter.setupInterface(presenterCallback);

			setContentView(R.layout.activity_address_list);

			listView = (XListView) findViewById(R.id.list_content);
			listView.setDividerHeight(0);
			// Only pull-down refresh is enabled; the list has no load-more footer.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(new FavoriteAddressRefreshListener(this));

			// The adapter is built over the presenter's own item list, so what the presenter loads
			// is what the list shows.
			adapter = new AddressAdapter(getActivity(), presenter.getItems());
			adapter.setOnItemClickListener(itemClickListener);
			listView.setAdapter(adapter);

			presenter.pullDown();
		}
	}

	View.OnClickListener itemClickListener = new FavoriteAddressItemClickListener(this);

	@Override
	public void onRightClick(View v) {
		Navigator.toFavoriteAddressAddActivity(getActivity());
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		if (pendingAction == 0) {
			if (pendingItem != null) {
				presenter.deleteItem(pendingItem);
			}
		} else if (pendingAction == 1) {
			// Posting to the list's message queue runs the refresh after the current UI work is
			// done.
			listView.post(new AutoRefreshRunnable(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for one of these two request codes refreshes; a cancelled return
		// leaves the list as it is.
		if ((requestCode == 1808 || requestCode == 2064)
				&& resultCode == RESULT_OK) {
			listView.post(new DelayedAutoRefreshRunnable(this));
		}
	}
}
