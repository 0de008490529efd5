/*
 * Settings screen that shows the app version, a combined cache size, and a logout button that
 * appears only for a logged-in user. The button handlers open a dialog, open the about page, start
 * a version-check service action or show a cache-clearing popup. The popup is given
 * messageHandler; each message the handler receives shows a tip and then recomputes the cache size
 * through refreshCacheSize. Logout goes through SettingPresenter, which reports back through the
 * SettingView callbacks at the end; on success the account is cleared and the main screen is
 * reopened.
 */
package cn.bratevel.gohealth.module.mine.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.CacheManager;
import cn.bratevel.gohealth.manager.DialogManager;
import cn.bratevel.gohealth.manager.DiskCacheManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.settings.presenter.SettingPresenter;
import cn.bratevel.gohealth.module.mine.settings.presenter.SettingPresenterImpl;
import cn.bratevel.gohealth.utils.AppUtil;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.views.ClearCachePopupWindow;

import com.bumptech.glide.Glide;
import com.obsarix.android.abo.R;
import com.obsarix.im.media.FileNameGenerator;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @desc 设置的界面
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseActivity implements SettingView {
	/**
	 * Created after initViews in onCreate, so it is still null while the views are set up; only
	 * logout uses it.
	 */
	private SettingPresenter presenter;
	/** 缓存的大小 */
	private TextView cacheSizeText;
	/** 显示版本号 */
	private TextView versionInfoText;
	/** 登出按钮 */
	private Button logoutButton;
	/** 清除缓存的弹窗 */
	private ClearCachePopupWindow clearCachePopup;
	/** 处理异步发来的消息 */
	private Handler messageHandler = new Handler() {
		// The Handler is built without an explicit Looper, so this runs on the thread that created
		// the activity. Codes 1 and 4 show the same general tip, 2 shows the photo tip and 3 shows
		// the record tip. Any other code shows nothing, but every message still ends with a cache
		// size refresh.
		@Override
		public void handleMessage(Message MAG) {
			switch (MAG.what) {
			case 1:
				showTip(R.string.mine_page_end_clean);
				break;
			case 2:
				// 清理图片缓存结束提示
				showTip(R.string.mine_page_end_clean_photo);
				break;
			case 3:
				// 清理订单缓存结束提示
				showTip(R.string.mine_page_end_clean_record);
				break;
			case 4:
				// 清除缓存结束提示
				showTip(R.string.mine_page_end_clean);
				break;
			default:
				break;
			}
			// 刷新缓存大小
			refreshCacheSize();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Passes this activity twice: once as the context, and once as the SettingView that
		// receives the loading, failure and logout callbacks.
		presenter = new SettingPresenterImpl(this, this);
	}

	/**
	 * @desc 初始化UI
	 */
	private void initViews() {
		setContentView(R.layout.v2_activity_setting);
		setMiddleText(R.string.setting_title);
		cacheSizeText = (TextView) findViewById(R.id.text_cache_size);
		versionInfoText = (TextView) findViewById(R.id.text_version_info);
		logoutButton = (Button) findViewById(R.id.bt_logout);
		// Adds a lowercase v in front, so a version of 2.1 is shown as v2.1.
		versionInfoText.setText("v" + AppUtil.getVersion(getActivity()));
		if (!UserManager.isUserLogin(getActivity())) {
			// 用户未登录,隐藏按钮.
			logoutButton.setVisibility(View.GONE);
		}
		// 刷新缓存大小
		refreshCacheSize();
	}

	/**
	 * @desc 刷新缓存大小
	 */
	private void refreshCacheSize() {
		// 内置缓存的大小
		String innerSize = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US)).format(FileUtil
				.getCacheSize(getActivity()));
		// 图片缓存大小
		String photoSize = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US)).format(FileUtil
				.getDirSize(Glide.getPhotoCacheDir(getActivity())));
		CacheManager.getInstance(getActivity());
		// 磁盘缓存大小
		String diskSize = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US)).format(FileUtil
				.getDirSize(DiskCacheManager.getDiskCachePath()));
		// 媒体缓存目录
		String recordSize = FileNameGenerator.getMediaDirectory(getActivity(),
				0, 1);
		// 媒体缓存目录
		String photePicSize = FileNameGenerator.getMediaDirectory(getActivity(),
			0, 2);
		// recordSize and photePicSize hold directory paths, not sizes; these two statements
		// measure those directories and format them like the other parts.
		String recordSize2 = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US))
				.format(FileUtil.getDirSize(new File(recordSize)));
		String photePicSize2 = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US))
				.format(FileUtil.getDirSize(new File(photePicSize)));
		// Each part was formatted to two decimals with US symbols so that Float.valueOf can parse
		// it; a locale that uses a decimal comma would give 1,50, which Float.valueOf rejects. For
		// example, parts of 1.20, 0.50, 0.00, 0.30 and 0.00 add up to 2.0.
		float cacheSize = Float.valueOf(innerSize) + Float.valueOf(photoSize)
				+ Float.valueOf(diskSize) + Float.valueOf(recordSize2) + Float.valueOf(photePicSize2);
		// Prints the total with two decimals and an M suffix, so 2.0 is shown as 2.00M.
		cacheSizeText.setText(String.format("%.2fM", cacheSize));
	}

	/**
	 * @param view
	 * @desc 拨打电话
	 */
	public void onPhone(View view) {
		DialogManager.showDialog(getActivity());
	}

	/**
	 * @param view
	 * @desc 清除缓存
	 */
	public void cleanCache(View view) {
		// The popup is built once and reused, so repeated taps share one instance wired to the
		// same handler.
		if (clearCachePopup == null) {
			clearCachePopup = new ClearCachePopupWindow(getActivity(),
					messageHandler);
		}
		clearCachePopup.show();
	}

	/**
	 * @param view
	 * @desc 检测新版本
	 */
	public void checkVersion(View view) {
		// Hands the check to GohealthService by action name; this activity does nothing with the
		// result.
		GohealthService.startServiceWithAction(SettingActivity.this,
				"action_check_version");
	}

	/**
	 * @param view
	 * @desc 查看关于我们
	 */
	public void aboutApp(View view) {
		Navigator.toAboutUSActivity(getActivity());
	}

	/**
	 * @param view
	 * @desc 去评分
	 */
	public void grade(View view) {
		// Shows the same dialog as onPhone.
		DialogManager.showDialog(getActivity());
	}

	/**
	 * @param view
	 * @desc 退出登录
	 */
	public void logout(View view) {
		presenter.logout();
	}

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String msg, int errorCode) {
		showTip(msg);
	}

	@Override
	public void onLogoutSuccess() {
		// Clears the local account first, then reopens the main screen.
		AccountManager.logout(this, 102);
		Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
		// CLEAR_TOP finishes this activity and any others above an existing MainFragmentActivity
		// in the task, instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
