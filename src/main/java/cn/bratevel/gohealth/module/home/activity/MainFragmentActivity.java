/*
 * Hosts the app's five bottom tabs as fragments in a pager that cannot be swiped, and routes
 * launch intents, push extras and local broadcasts to a tab or screen. onCreate builds the tab
 * views and the pager before it handles the launch intent, and onNewIntent handles later intents
 * the same way. Every tab change ends in selectTab, which keeps currentTab, the highlights, the
 * divider and the cart badge in step and sends an analytics event. Back presses are counted so
 * that two presses within 1.5 seconds close the activity.
 */
package cn.bratevel.gohealth.module.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.manager.CouponDialogManager;
import cn.bratevel.gohealth.manager.HealthCalendarDialogManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.update.AppUpdater;
import cn.bratevel.gohealth.module.update.UpdateCleaner;
import cn.bratevel.gohealth.module.home.adapter.MyFragmentPagerAdapter;
import cn.bratevel.gohealth.module.home.fragment.MainFragment;
import cn.bratevel.gohealth.module.im.manager.ImManager;
import cn.bratevel.gohealth.module.information.fragment.InformationFragment;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.personal.fragment.UserFragment;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.module.product.fragment.ProductFragment;
import cn.bratevel.gohealth.module.service.fragment.OrderFragment;
import cn.bratevel.gohealth.views.NoScrollHorizontalViewPager;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.android.abo.R;
import com.obsarix.util.ToastUtils;
import com.obsarix.analytics.AnalyticsAgent;
import com.obsarix.common.download.DownloadHelper;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends BaseActivity implements View.OnClickListener {
	private NoScrollHorizontalViewPager viewPager;
	private MainFragment mainFragment;
	private ProductFragment productFragment;
	private InformationFragment informationFragment;
	private OrderFragment orderFragment;
	private ArrayList<Fragment> fragments;
	private UserFragment userFragment;
	private TextView mainTab, productTab, informationTab, serviceTab, mineTab;
	private ImageView danglingIcon;
	private TextView cartCountView;
	private View dividerView;

	public final static String ACTION_SEND_RELAY_MESSAGE = "lb_action_send_relay_message";
	public final static String EXTRA_MESSAGE = "message";
	public final static String ACTION_UPDATE_MESSAGE = "lb_action_update_message";
	public final static String ACTION_JUMPTO_PRODUCT_CATEGORY = "lb_action_jumpto_product_category";
	public final static String EXTRA_CATEGORY_ID = "extra_category_id";
	public final static String EXTRA_INDEX = "index";
	public final static String EXTRA_TRANSFER = "transfer";
	private LocalActionReceiver receiver;

	private static final int TAB_MAIN = 0;
	private static final int TAB_PRODUCT = 1;
	private static final int TAB_INFORMATION = 2;
	private static final int TAB_SERVICE = 3;
	private static final int TAB_MINE = 4;
	/**
	 * Index of the shown tab, from TAB_MAIN to TAB_MINE. It starts at 0 to match the pager's first
	 * page and the preselected main tab, and only selectTab changes it.
	 */
	private int currentTab;
	/**
	 * Tab labels in pager order, so a list index, a page index and a TAB_ constant all name the
	 * same tab.
	 */
	private List<TextView> tabViews;

	private ExitTimerThread exitTimer;

	private HealthCalendarDialogManager healthCalendarManager;
	// 启动过程中是否已经显示过健康日历了
	private boolean healthCalendarShown;

	/**
	 * Written by the download callback just before installDownloadedApk reads it.
	 */
	private String apkPath;
	/**
	 * Created with the activity on the main thread, so the delayed initial load and the exit-timer
	 * reset run on the main thread.
	 */
	private Handler handler = new Handler();

	protected int pageIndex;

	/**
	 * NEW_TASK with CLEAR_TASK empties the task, so the main screen starts as its only activity.
	 */
	public static void openMainActivity(Context context) {
		Intent i = new Intent(context, MainFragmentActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}

	/**
	 * 用于在清空多个activity的状态下跳转页面
	 * 
	 * @param context
	 * @param clz
	 */
	public static void openMainActivityForTransfer(Context context, Class clz) {
		// After the new instance is set up, handleIntent starts clz from EXTRA_TRANSFER on
		// top of it.
		Intent i = new Intent(context, MainFragmentActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra(EXTRA_TRANSFER, clz);
		context.startActivity(i);
	}

	/**
	 * With CLEAR_TOP and SINGLE_TOP, a running instance gets the intent through onNewIntent, which
	 * reads EXTRA_INDEX and reduces it modulo the tab count, so 7 selects tab 2. finishCurrent
	 * closes the caller through its back handling, not through finish.
	 */
	public static void gotoIndexTab(Context context, int index, boolean finishCurrent) {
		Intent i = new Intent(context, MainFragmentActivity.class);
		// 有活动则前置，没有则新起一个activity
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra(EXTRA_INDEX, index);
		context.startActivity(i);
		if (finishCurrent && context instanceof Activity)
			((Activity) context).onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(getResources().getColor(R.color.text_black));
		setContentView(R.layout.activity_main);
		// initViews and initViewPager must run before handleIntent, which uses tabViews and
		// viewPager.
		initViews();
		showHeaderBar(false);
		startGohealthService();
		initViewPager();
		// A recreated activity skips the launch intent, so its coupons, push content and transfer
		// target are not handled a second time.
		if (savedInstanceState == null) {
			handleIntent(true);
		}
		registerLocalReceiver();
		PermissionUtils.verifyStoragePermissions(this);
		GohealthService.startServiceWithAction(this, "action_check_version");

		AnalyticsAgent.start(this);
		Analytics.onAppLaunch(this);
	}

	private void initViews(){
		danglingIcon = (ImageView) findViewById(R.id.iv_dangling);
		danglingIcon.setOnClickListener(this);

		cartCountView = (TextView) findViewById(R.id.shop_car_num);
		dividerView = findViewById(R.id.v_line);
		mainTab = (TextView) findViewById(R.id.tv_nav_bar_main);
		productTab = (TextView) findViewById(R.id.tv_nav_bar_product);
		informationTab = (TextView) findViewById(R.id.tv_nav_bar_information);
		serviceTab = (TextView) findViewById(R.id.tv_nav_bar_service);
		mineTab = (TextView) findViewById(R.id.tv_nav_bar_mine);
		mainTab.setOnClickListener(this);
		productTab.setOnClickListener(this);
		informationTab.setOnClickListener(this);
		serviceTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		mainTab.setSelected(true);

		tabViews = new ArrayList<TextView>();
		tabViews.add(mainTab);
		tabViews.add(productTab);
		tabViews.add(informationTab);
		tabViews.add(serviceTab);
		tabViews.add(mineTab);
	}

	/**
	 * 更新购物车数量
	 */
	private void updateCartBadge(){
		// 购物车只在首页和商品页显示
		if(currentTab != TAB_MAIN && currentTab != TAB_PRODUCT){
			return;
		}
		List<ShopCar> datas = ShopCarManager.getList();
		// The number shown is the size of the cart list, and a null or empty list hides the badge.
		if(datas == null || datas.size() == 0){
			cartCountView.setVisibility(View.GONE);
		}else{
			cartCountView.setVisibility(View.VISIBLE);
			// 大于99显示99
			int count = datas.size();
			if(count > 99){
				count = 99;
			}
			cartCountView.setText(String.valueOf(count));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge whenever the activity comes back to the front, for example from the
		// settle screen that the dangling icon opens.
		updateCartBadge();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver so that local broadcasts stop reaching this instance once it is
		// destroyed.
		unregisterLocalReceiver();
		Analytics.onAppEnd(this);
		Analytics.onAppDuration(this);
		super.onDestroy();
	}

	private void startGohealthService() {
		startService(new Intent(this, GohealthService.class));
	}

	/**
	 * The runnable runs 100 ms later on the main thread. handlePushIntent runs first because a
	 * popup push may set healthCalendarShown, and then the general calendar request is skipped.
	 */
	private void scheduleInitialLoad() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handlePushIntent();
				if (!healthCalendarShown) {
					requestHealthCalendar();
				}
			}
		}, 100);
	}

	/**
	 * Listens on the in-process LocalBroadcastManager for four actions, and LocalActionReceiver
	 * dispatches on the action string.
	 */
	private void registerLocalReceiver() {
		LocalBroadcastManager lb = LocalBroadcastManager.getInstance(this);
		receiver = new LocalActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SEND_RELAY_MESSAGE);
		filter.addAction("lb_show_update_notification");
		filter.addAction("broadcast_update_contact_success");
		filter.addAction(ACTION_JUMPTO_PRODUCT_CATEGORY);
		lb.registerReceiver(receiver, filter);
	}

	private void unregisterLocalReceiver() {
		// receiver stays null if teardown happens before registerLocalReceiver has run.
		if (receiver != null) {
			LocalBroadcastManager lb = LocalBroadcastManager.getInstance(this);
			lb.unregisterReceiver(receiver);
		}
	}

	private void handlePushIntent() {
		Intent i = getIntent();
		if (i == null) {
			return;
		}
		// A value of -1 means the intent carries no push type. Each handled type reads its own
		// extras, and unknown types do nothing.
		int message_type = i.getIntExtra("PUSH_MSG_TYPE", -1);
		switch (message_type) {
		// 弹窗推送
		case 12: {
			// Only popup type 0 opens a health calendar entry by id, and other popup types are
			// ignored.
			int pop_type = i.getIntExtra("POPUP_MESSAGE_TYPE", -1);
			if (pop_type == 0) {
				showHealthCalendar(i.getStringExtra("POPUP_MESSAGE_HEALTH_CALENDAR_ID"));
				healthCalendarShown = true;
			}
			break;
		}
		// 服务状态推送
		case 4: {
			String id = i.getStringExtra("SERVICES_ID");
			int status = i.getIntExtra("SERVICES_STATUS", 0);
			// Switches to the service tab if it is not already shown, which fires onPageSelected
			// and so selectTab, then passes the id and the status (0 when absent) to the order
			// fragment.
			if (viewPager != null && orderFragment != null) {
				if (viewPager.getCurrentItem() != TAB_SERVICE) {
					viewPager.setCurrentItem(TAB_SERVICE);
				}
				orderFragment.checkServiceChange(id, status);
			}
			break;
		}
		// 商品详情推送
		case 14:
			String productId = i.getStringExtra("PRODUCTION_MESSAGE_ID_KEY");
			Navigator.toProductDetailActivity(this, productId, "");
			break;
		default:
			break;
		}
	}

	/**
	 * Both calendar methods create one dialog manager on first use and share it, and synchronized
	 * stops two callers from each creating one. The request the manager returns is handed to
	 * addRequest.
	 */
	private synchronized void showHealthCalendar(String id) {
		if (healthCalendarManager == null) {
			healthCalendarManager = new HealthCalendarDialogManager(this);
		}
		addRequest(healthCalendarManager.getHealthCalendarDetail(id));
	}

	private synchronized void requestHealthCalendar() {
		if (healthCalendarManager == null) {
			healthCalendarManager = new HealthCalendarDialogManager(this);
		}
		addRequest(healthCalendarManager.getHealthCalendar());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this intent. Without it, handleIntent would
		// reread the launch intent.
		setIntent(intent);
		handleIntent(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login that a tab asked for brings its coupons in the result, not in a new intent.
		if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == RESULT_OK) {
			showCouponDialog(data);
		}
	}

	/**
	 * Steps run in this order: coupons, push content, the tab index, and last the transfer target,
	 * which opens above this screen.
	 */
	private void handleIntent(boolean isFromOnCreate){
		Intent intent = getIntent();
		if (intent == null)
			return;

		//显示券
		showCouponDialog(intent);

		//打开首页后展示推送内容。免得首页还没有加载
		if(isFromOnCreate){
			// From onCreate the push is deferred. From onNewIntent it runs at once, because the
			// tabs already exist.
			scheduleInitialLoad();
		} else {
			handlePushIntent();
		}

		// 设置index
		int index = intent.getIntExtra(EXTRA_INDEX, -1);
		if (index != -1) {
			// The modulo keeps a positive index in range, for example 7 becomes 2, and a page
			// change here fires onPageSelected.
			viewPager.setCurrentItem(index%tabViews.size(), false);
		}

		// The class comes from openMainActivityForTransfer and is started with no extras.
		Class clz = (Class) intent.getSerializableExtra(EXTRA_TRANSFER);
		if (clz != null) {
			Intent i = new Intent(this, clz);
			startActivity(i);
		}
	}

	private void showCouponDialog(Intent intent){
		if(intent == null){
			return;
		}
        // A missing coupon extra gives null, which is passed to the manager as is.
        ArrayList datas= (ArrayList)intent.getSerializableExtra("data_coupons");
		CouponDialogManager manager = new CouponDialogManager(this);
		manager.showCouponDialog(datas);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_nav_bar_main:
			selectTab(TAB_MAIN);
			break;
		case R.id.tv_nav_bar_product:
			selectTab(TAB_PRODUCT);
			break;
		case R.id.tv_nav_bar_information:
			selectTab(TAB_INFORMATION);
			break;
		case R.id.tv_nav_bar_service:
			selectTab(TAB_SERVICE);
			break;
		case R.id.tv_nav_bar_mine:
			selectTab(TAB_MINE);
			break;
		case R.id.iv_dangling:
			Navigator.toSettleActivity(getActivity());
			//购物车点击量
			Analytics.onUiShopCart(this);
			break;

		default:
			break;
		}
	}

	/**
	 * apkPath must have been set by onDownloadFinished, and UpdateCleaner.destory runs before the
	 * install starts.
	 */
	private void installDownloadedApk() {
		UpdateCleaner.destory();
		AppUpdater.installAPK(getApplicationContext(), apkPath);
	}



	/**
	 * Inner class, so it can reach this activity's fragments, apkPath and selectTab. It handles
	 * the four actions that registerLocalReceiver adds.
	 */
	class LocalActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Shows the update dialog. A finished download stores the path and installs at once,
			// and a failed download shows a toast.
			if (action.equals("lb_show_update_notification")) {
				AppUpdater.showUpdateNotificationDialog(MainFragmentActivity.this, new DownloadHelper.DownloadCallback() {
					@Override
					public void onProgress(Object tag, long total, int progress) {
					}
					@Override
					public void onDownloadFinished(String path) {
						apkPath = path;
						installDownloadedApk();
					}
					@Override
					public void onDownlloadFailed(String path) {
						ToastUtils.showNewToast(getApplicationContext(), "更新失败，请检查网络是否可用");
					}
					@Override
					public void onDownlloadCancel(String path) {
						// 拒绝更新
						AppUpdater.onCancel();
					}
				});
			}else if (action.equals(ACTION_SEND_RELAY_MESSAGE)) {
				// A relay message is sent through ImManager only when a user is logged in, and
				// otherwise it is dropped.
				Serializable se = intent.getSerializableExtra(EXTRA_MESSAGE);
				if (se != null) {
					ADMessage msg = (ADMessage) se;
					User user = GoHealthApplication.getInstance().getCurrentUser();
					if (user != null && msg != null) {
						ImManager manager = ImManager.getInstance(getActivity(), user);
						manager.handleSendMsg(msg, null);
					}
				}
			}else if (action.equals("broadcast_update_contact_success")) {
				if(userFragment != null){
					userFragment.update();
				}
			}else if (action.equals(ACTION_JUMPTO_PRODUCT_CATEGORY)) {
				// Switches to the product tab first, then asks the product fragment to open the
				// category in EXTRA_CATEGORY_ID.
				selectTab(TAB_PRODUCT);
				if (productFragment != null)
					productFragment.jumpToCategory(intent.getStringExtra(EXTRA_CATEGORY_ID));
			}
		}
	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// Extends the base hook so that it also refreshes the order tab.
		if (orderFragment != null) {
			orderFragment.refresh();
		}
	}

	public void initViewPager() {
		viewPager = (NoScrollHorizontalViewPager) findViewById(R.id.viewpager);
		// With swiping off, pages change only through tab clicks, intents, pushes and broadcasts.
		viewPager.setScrollHorizontalEnable(false);
		fragments = new ArrayList<Fragment>();
		mainFragment = new MainFragment();
		productFragment = new ProductFragment();
		informationFragment = new InformationFragment();
		orderFragment = new OrderFragment();
		userFragment = new UserFragment();
		fragments.add(mainFragment);
		fragments.add(productFragment);
		fragments.add(informationFragment);
		fragments.add(orderFragment);
		fragments.add(userFragment);

		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		pageIndex = 0;
		viewPager.setCurrentItem(pageIndex);

		// An offscreen limit equal to the page count keeps all five pages alive, so fields such as
		// orderFragment and productFragment stay usable while other tabs are shown.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {

			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// Fires on any page change, including setCurrentItem calls made in code. It reconnects
			// first and then routes the change through selectTab.
			public void onPageSelected(int arg0) {
				//断线重连
				GoHealthApplication.getInstance().reconnect();
				selectTab(arg0);
			}
		});
	}


	//点击量
	private void reportTabView(int index) {
		switch (index) {

		case TAB_MAIN:
			Analytics.onUiHome(this);
			break;
		case TAB_PRODUCT:
			Analytics.onUiProduction(this);
			break;
		case TAB_INFORMATION:
			Analytics.onUiArticle(this);
			break;
		case TAB_SERVICE:
			Analytics.onUiService(this);
			break;
		case TAB_MINE:
			Analytics.onUiMe(this);
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		// A click on the current tab returns here, so it sends no analytics event and no page
		// change.
		if (currentTab == index)
			return;
		reportTabView(index);

		// currentTab is set before setCurrentItem, so the onPageSelected callback it triggers
		// calls selectTab with the same index and returns at once.
		currentTab = index;
		viewPager.setCurrentItem(currentTab, false);
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == index) {
				tabViews.get(i).setSelected(true);
			} else {
				tabViews.get(i).setSelected(false);
			}
		}

		// 我的页面最后一个不显示tab分割线
		if (currentTab == TAB_MINE) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}

		// 底部的的badge只在首页和商品页显示
		if(currentTab == TAB_MAIN || currentTab == TAB_PRODUCT){
			if(danglingIcon.getVisibility() != View.VISIBLE){
				danglingIcon.setVisibility(View.VISIBLE);
			}
			if(cartCountView.getVisibility() != View.VISIBLE){
				cartCountView.setVisibility(View.VISIBLE);
			}
			updateCartBadge();
		}else{
			if(danglingIcon.getVisibility() != View.GONE){
				danglingIcon.setVisibility(View.GONE);
			}
			if(cartCountView.getVisibility() != View.GONE){
				cartCountView.setVisibility(View.GONE);
			}
		}



	}

	/**
	 * Counts presses within one 1.5 s window, and ExitTimerThread resets it to 0 on the main
	 * thread.
	 */
	public int backPressCount;

	@Override
	public void onBackPressed() {
		// The first press shows the tip and starts the timer. A second press before the reset
		// makes the count 2 and finishes the activity.
		backPressCount++;
		if (backPressCount == 2) {
			finish();
			return;
		}
		if (backPressCount == 1) {
			showTip(R.string.exit_press_again);
		}

		// A running timer is not restarted, so the window is measured from the first press.
		if (exitTimer == null || !exitTimer.isStart()) {
			exitTimer = new ExitTimerThread();
			exitTimer.start();
		}
	}

	class ExitTimerThread extends Thread {
		/**
		 * volatile, because the timer thread and the main thread both write this flag and
		 * onBackPressed reads it on the main thread.
		 */
		volatile boolean started = false;

		public boolean isStart() {
			return started;
		}

		@Override
		public void run() {
			super.run();
			started = true;
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Runs on the main thread after 1500 ms, so a later press counts as a first press
			// again.
			handler.post(new Runnable() {
				@Override
				public void run() {
					backPressCount = 0;
					started = false;
				}
			});
		}
	}


}
