/*
 * Background service that runs one data-refresh task chosen by the start intent's action. Each
 * start with a non-null intent first registers push for the stored user, if any, then matches the
 * action against the constants below and runs the matching list loader, manager update, contact
 * import or version check. An empty or unmatched action does nothing more. Callers start it
 * through startServiceWithAction, and it returns no binder.
 */
package cn.bratevel.gohealth.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.version.VersionChecker;
import cn.bratevel.gohealth.module.mine.address.presenter.AddressPresenterImpl;
import cn.bratevel.gohealth.module.mine.tester.presenter.FavoriteTestersPresenterImpl;
import cn.bratevel.gohealth.module.push.PushManager;

import com.obsarix.persistent.po.User;

/**
 * 后台服务，根据action执行对应的操作
 */
public class GohealthService extends Service {

	public static final String ACTION_SERVICE_DESTROY = "com.bratevel.gohealth.service_destroy";
	/**
	 * 更新联系人
	 */
	public static final String ACTION_UPDATE_CONTACT = "action_update_contact";
	/**
	 * 更新地理位置信息
	 */
	public static final String ACTION_GET_GEOINFO = "action_get_geoinfo";

	/**
	 * 获取用户标签数据
	 */
	public static final String ACTION_GET_USERTAG = "action_get_usertag";
	/**
	 * 获取收藏用户数据
	 */
	public static final String ACTION_GET_FAVORITE_TESTER = "action_get_favorite_tester";

	/**
	 * 获取收藏地址数据
	 */
	public static final String ACTION_GET_FAVORITE_ADDRESS = "action_get_Favorite_address";

	/**
	 * 通过intent启动服务
	 * 
	 * @param context
	 *            上下文对象
	 * @param action
	 *            事件
	 */
	public static void startServiceWithAction(Context context, String action) {
		// An explicit intent to this class, with the task name carried as the action.
		Intent intent = new Intent(context, GohealthService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all work, push registration included.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// getInstance() is set only in the process the application configures, so this line needs
		// the service to run in that process.
		User user = GoHealthApplication.getInstance().getCurrentUser();
		if (user != null) {
			PushManager.registerPush(GoHealthApplication.getInstance(),
					user.getImId());
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (ACTION_GET_FAVORITE_TESTER.equals(action)) {
			// 缓存收藏服务数据
			new FavoriteTestersPresenterImpl(this, null).loadListData();
		} else if (ACTION_GET_FAVORITE_ADDRESS.equals(action)) {
			// 缓存收藏地址数据
			new AddressPresenterImpl(this, null).loadListData();
		} else if (ACTION_GET_GEOINFO.equals(action)) {//缓存地址数据
			GeoManager.update(this, null);
		} else if (ACTION_GET_USERTAG.equals(action)) {//获取用户标签属性
			TagManager.update(this);
		}else if (action.equals("action_check_version")) {//检查版本
			checkAppVersion();
		} else if (action.equals(ACTION_UPDATE_CONTACT)) {
			ContactManager.getContactListToDB(this, null);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	// 检查是否有新版本
	private void checkAppVersion() {
		VersionChecker.checkVersion(this,new VersionChecker.VersionCheckCallback() {
			
			@Override
			public void onFailed() {
				
			}
			
			@Override
			public void onCheckedVersion() {
				// The broadcast stays inside this app and is sent only when an update is needed
				// and version info is present; a failed check does nothing.
				if (VersionChecker.needUpdate&&VersionChecker.getVersionInfo()!= null) {
					Intent intent =new Intent("lb_show_update_notification");
					LocalBroadcastManager.getInstance(GohealthService.this).sendBroadcast(intent);
				}
				
			}
		});
	}
}
