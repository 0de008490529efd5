/*
 * Base screen class that keeps a network state code and, on failure, replaces the whole content
 * view with one reusable error layout that shows a title, an image and a tip. A touch listener
 * that holds the caller's reload callback is attached to that layout. It also adds slide
 * animations to activity starts and back presses, and keeps at most one spinner dialog, which
 * closeLoading dismisses and clears. A result for request 273 with RESULT_OK sets the login state
 * before calling afterLogin, and pause and resume are reported to MobclickAgent.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.manager.AccountManager;
import com.obsarix.util.NetworkUtil;

import com.obsarix.android.abo.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	ProgressDialog mProgressDialog;
	private View mNetErrorView;

	/**
	 * Codes stored in mNetState; changeToErrorUI shows the load-failed layout only for
	 * NET_STATE_LOAD_DATA_FAILED and treats every other value, including NET_STATE_NORMAL, like
	 * NET_STATE_NO_NETWORK.
	 */
	protected static final int NET_STATE_NORMAL = -1;
	protected static final int NET_STATE_NO_NETWORK = 1;
	protected static final int NET_STATE_LOAD_DATA_FAILED = 2;

	protected boolean mCancelable = true;
	protected int mNetState = NET_STATE_NORMAL;
	protected Point mScreenPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Filled with the display size once at creation; nothing in this class refreshes it later.
		mScreenPoint = new Point();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(mScreenPoint);
	}

	protected int getNetState() {
		return mNetState;
	}

	protected void setNetState(int status) {
		mNetState = status;
	}

	/**
	 * Returns false after already switching to the no-network layout, so callers just stop on
	 * false and need not build an error screen themselves.
	 */
	protected boolean checkNetworkConnection(String barName,
			ReloadCallback callback) {
		if (!NetworkUtil.isConnectivity(this)) {
			changeToErrorUI(barName, NET_STATE_NO_NETWORK, callback);
			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("InflateParams")
	protected void changeToErrorUI(String barName, int error,
			ReloadCallback exeReloadAction) {
		mNetState = error;
		// Inflated on the first error only and then reused, so later errors rebind the same views.
		if (mNetErrorView == null) {
			mNetErrorView = getLayoutInflater().inflate(
					R.layout.v2_layout_no_network, null);
		}
		// The error view becomes the whole content, so the findViewById calls below resolve inside
		// it; nothing in this class restores the earlier layout.
		setContentView(mNetErrorView);
		TextView title = (TextView) findViewById(R.id.titleName);
		ImageView errorImg = (ImageView) findViewById(R.id.errorImg);
		TextView errorTip = (TextView) findViewById(R.id.errorTip);

		if (barName != null) {
			title.setText(barName);
		} else {
			title.setText(R.string.production_default_title);
		}

		// A new listener is set on each call, so a touch always uses the most recent reload
		// callback.
		findViewById(R.id.layout_body).setOnTouchListener(
				new BaseTouchListener(this, exeReloadAction));

		// Example: error 2 shows the logo and reload tip with no toast, while error 1 also shows a
		// short no-network toast.
		switch (error) {
		case NET_STATE_LOAD_DATA_FAILED:
			errorImg.setImageResource(R.drawable.no_bg_logo);
			errorTip.setText(R.string.production_reload_tip);
			break;
		case NET_STATE_NO_NETWORK:
		default:
			showTip(R.string.production_no_netword_toast_tip);
			errorImg.setImageResource(R.drawable.blank_wifi);
			errorTip.setText(R.string.production_no_network_tip);
		}
	}

	/**
	 * Closes the loader first; with no connection the no-network layout is shown, otherwise the
	 * failure is treated as a data load error.
	 */
	protected void handleErrorResponse(String barName,
			ReloadCallback exeReloadAction) {
		closeLoading();
		if (checkNetworkConnection(barName, exeReloadAction)) {
			changeToErrorUI(barName, NET_STATE_LOAD_DATA_FAILED,
					exeReloadAction);
		}
	}

	public BaseActivity getActivity() {
		return this;
	}

	public void onLeftClick(View view) {
		onBackPressed();
	}

	public void onRightClick(View view) {

	}

	public void onTitleClick(View view) {

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition is set right after starting so that it applies to this launch.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 需要自定义动画的在此添加
	 * 
	 * @param intent
	 * @param enterID
	 * @param exitId
	 */
	public void startActivity(Intent intent, int enterID, int exitId) {
		super.startActivity(intent);
		overridePendingTransition(enterID, exitId);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			int enterID, int exitId) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(enterID, exitId);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the reverse slide direction of startActivity, so leaving looks like the opposite of
		// entering.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void showTip(String msg) {
		// Toasts are skipped once the activity is finishing.
		if (!isFinishing())
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showTip(int resId) {
		if (!isFinishing())
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		if (!isFinishing()) {
			// A second call while a dialog exists does nothing, and mCancelable is read only here,
			// so setLoadingCancelable must run before showLoading to take effect.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(mCancelable);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setIndeterminate(false);
				if (mCancelable) {
					mProgressDialog
							.setOnCancelListener(new BaseCancelListener(this));
				}
				mProgressDialog.show();
				// Set after show so the custom layout replaces the content the dialog puts in
				// place when first shown.
				mProgressDialog.setContentView(R.layout.v2_layout_loading_dialog);
			}
		}
	}

	protected void setLoadingCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}

	protected void afterLogin() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 273: result of the login screen
		if (requestCode == 273) {
			if (resultCode == RESULT_OK) {
				// The login state is stored before the subclass hook runs, so afterLogin already
				// sees the user as logged in.
				AccountManager.updateLoginState(true);
				afterLogin();
			}
		}
	}

	public void closeLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared so the next showLoading builds a fresh dialog with the current cancelable
			// setting.
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window is torn down.
		closeLoading();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 放到最后一行
		MobclickAgent.onResume(this);
	}

	/**
	 * Supplied by subclasses to redo their load when the error screen is touched.
	 */
	protected interface ReloadCallback {
		void reload();
	}
}
