/*
 * Lists the logged-in user's coupons of one validity type, set by the KEY_TYPE extra, which
 * defaults to TYPE_INVALID. Loading is done by CouponListPresenter, which reports through the
 * couponCallback view and supplies the item list the adapter shows. The list can only be pulled
 * down, not loaded further. Each onResume and each afterLogin posts a refresh task to the list. A
 * CouponReceiver asks the presenter to pull down again when a coupon-claimed broadcast arrives.
 */
package cn.bratevel.gohealth.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.presenter.CouponListPresenter;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

/**
 * 
 * 
 * 我的优惠券
 * 
 */
public class CouponListActivity extends BaseActivity {

	// 请求码
	public static final int REQUEST_CODE = 1043;

	// 跳转key
	public static final String KEY_TYPE = "KEY_TYPE";

	// 有效
	public static final int TYPE_VALID = 1;

	// 无效
	public static final int TYPE_INVALID = 0;

	CouponListPresenter couponPresenter;

	CouponAdapter couponAdapter;

	// 内容列表
	XListView listView;

	// 空布局
	View blankLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login check comes before anything is built, so a logged-out user is sent back
		// without a presenter or layout being created.
		if (!UserManager.isUserLogin(getActivity())) {
			showTip(R.string.error_login_first);
			finish();
			return;
		}
		couponPresenter = new CouponListPresenter(getActivity(),
				getIntent().getIntExtra(KEY_TYPE, TYPE_INVALID), null);
		// couponCallback is a field initializer, so it is already set when onCreate runs here.
		couponPresenter.setupInterface(couponCallback);

		setContentView(R.layout.activity_vouchers_list);
		blankLayout = findViewById(R.id.blank_layout);
		listView = (XListView) findViewById(R.id.list_content);
		// Loading more at the bottom is turned off; only pull-down refresh is possible.
		listView.setPullLoadEnable(false);
		couponAdapter = new CouponAdapter(getActivity(),
				couponPresenter.getItems(), true);
		listView.setAdapter(couponAdapter);
		listView.setXListViewListener(new CouponListRefreshListener(this));
	}

	// presenter 的视图回调
	CouponListPresenter.CouponListView couponCallback = new CouponListPresenterView(
			this);

	@Override
	protected void onResume() {
		super.onResume();
		// Posted rather than run directly, so the refresh starts on the UI thread after onResume
		// has returned, and again on every return to this screen.
		listView.post(new CouponListAutoRefreshTask(this));
	}

	class CouponReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this exact action triggers a reload, and only once the presenter has been
			// created.
			if (action.equals("COUPON_GET_SUCCESS_ACTION")
					&& couponPresenter != null) {
				couponPresenter.pullDown();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRightClick(View v) {
		Navigator.toScanActivity(getActivity());
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		// After logging in, the list is reloaded the same way, through a task posted to the list.
		listView.post(new CouponListAutoRefreshRunnable(this));
	}

}
