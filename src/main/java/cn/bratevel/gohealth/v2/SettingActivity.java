/*
 * Settings screen that shows the app version and the current cache size. Its click handlers open a
 * phone dialog, a cache-clearing popup, feedback, about, and a version check. The cache popup is
 * created once and given a SettingCacheHandler bound to this activity. checkVersion relies on
 * UserChecker's static state: a known new version opens the update dialog, a check less than a
 * minute ago shows an up-to-date tip, and otherwise GohealthService is started with the
 * check-version action.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.update.UpdateChecker;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.CallTellPhoneDialog;
import cn.bratevel.gohealth.views.ClearCachePopupWindow;
import cn.bratevel.gohealth.views.UpdateVersionDialog;

import com.obsarix.android.abo.R;

import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity {

	TextView cacheSizeText;

	private TextView versionText;

	private ClearCachePopupWindow cachePopup;

	private Handler handler = new SettingCacheHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.v2_activity_setting);
		cacheSizeText = (TextView) findViewById(R.id.text_cache_size);
		versionText = (TextView) findViewById(R.id.text_version_info);
		// The version is shown as "V" followed by RequestUtils.getVersion.
		versionText.setText("V" + RequestUtils.getVersion(getActivity()));

		double cacheSize = FileUtil.getCacheSize(getActivity());
		// The pattern gives at least one integer digit and exactly two decimals, so 3.456 shows as
		// "3.46M" and 0 as "0.00M".
		DecimalFormat df = new DecimalFormat("######0.00");
		cacheSizeText.setText(df.format(cacheSize) + "M");
	}

	public void onPhone(View v) {
		new CallTellPhoneDialog(getActivity()).show();
	}

	public void cleanCache(View v) {
		// The popup is built on first use and reused on every later tap.
		if (cachePopup == null) {
			cachePopup = new ClearCachePopupWindow(getActivity(), handler);
		}
		cachePopup.show();
	}

	public void feedback(View v) {
		Navigator.toFeedbackActivity(getActivity());
	}

	public void checkVersion(View v) {
		// 60000 ms is one minute. If the last check was 30 s ago, the tip shows without a new
		// check; at 90 s the service is started.
		if (UpdateChecker.hasNewVersion && UpdateChecker.versionInfo != null) {
			startActivity(UpdateVersionDialog
					.forwradToUpdateVersionDialog(getActivity()));
		} else if (System.currentTimeMillis() - UpdateChecker.lastCheckTime < 60000) {
			showTip("当前版本已是最新版本");
		} else {
			startVersionCheckService();
		}
	}

	public void aboutApp(View v) {
		Navigator.toAboutUSActivity(getActivity());
	}

	/**
	 * Opens the same dialog as onPhone.
	 */
	public void grade(View v) {
		new CallTellPhoneDialog(getActivity()).show();
	}

	private void startVersionCheckService() {
		Intent intent = new Intent(getActivity(), GohealthService.class);
		intent.setAction("action_check_version");
		getActivity().startService(intent);
	}
}
