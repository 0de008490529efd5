/*
 * Hosts a three-page main screen: user, home and orders, in that pager order. It also starts the
 * background service, asks that service for a version check, and routes push and re-launch intents
 * to the right page. onCreate builds the pager before startEntryAnimation and the delayed push
 * task, both of which use viewPager. handlePushIntent runs 100 ms after creation and again on each
 * onNewIntent. A back press needs a second press to leave, and a helper thread resets the count
 * after 1.5 s.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.bratevel.gohealth.base.service.GohealthService;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class MainFragmentActivity extends BaseActivity{
	
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private UserFragment userFragment;
	private MainFragment mainFragment;
	private OrderFragment orderFragment;
	private boolean started = false;
	/**
	 * Created during construction on the main thread, so the runnables it posts run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	protected int defaultPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_main);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		startGohealthService();
		InitViewPager();
		// Must come after InitViewPager, because it animates viewPager.
		startEntryAnimation();
		delayInit();
		checkVersion();
	}
	
	private void checkVersion(){
		// Starts the same service as startGohealthService again, this time with the check-version
		// action; a started service receives each such intent separately.
		Intent intent = new Intent(getActivity(), GohealthService.class);
		intent.setAction("action_check_version");
		startService(intent);
	}
	
	private void startGohealthService(){
		startService(new Intent(this, GohealthService.class));
	}

	private void delayInit() {
		// Runs the push handling on the main thread 100 ms later, after onCreate has returned.
		handler.postDelayed(new PushIntentTask(this), 100);
	}

	final void handlePushIntent() {
		Intent intent = getIntent();
		if(intent != null){
			// Only type 4 is handled; a missing extra gives -1, and other types do nothing. For
			// type 4 the orders page at index 2 is selected if it is not already, and then the
			// order fragment receives the id and status. The debug line is logged even when the
			// pager or the fragment is null.
			int type = intent.getIntExtra("PUSH_MSG_TYPE", -1);
			switch(type){
			case 4:// 服务订单状态更新
				String id = intent.getStringExtra("SERVICES_ID");
				int status = intent.getIntExtra("SERVICES_STATUS", 0);
				if (viewPager != null && orderFragment != null) {
					if (viewPager.getCurrentItem() != 2) {
						viewPager.setCurrentItem(2);
					}
					orderFragment.checkServiceChange(id, status);
				}
				GoLog.logDebug("CHANGE_TYPE_SERVICES", "id=" + id + " , state="
						+ status);
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets handlePushIntent, which reads getIntent, see the new extras.
		setIntent(intent);
		int index = intent.getIntExtra("index", -1);
		if(index != -1){
			// The modulo maps the index onto the three pages; for example, 4 selects page 1, the
			// home page.
			viewPager.setCurrentItem(index%3);
		}
		handlePushIntent();
	}
	
	/**
	 * 设置沉浸式状态栏
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The OR sets the translucent bit and the AND with its complement clears it, leaving the
		// other flags untouched.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		if (orderFragment != null) {
			orderFragment.refresh();
		}
	}

	private void startEntryAnimation() {
		// Scales from 60% to 100% around the view's centre over 500 ms with an accelerating curve,
		// starting after a 1 s offset.
		ScaleAnimation animation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setStartOffset(1000);

		viewPager.startAnimation(animation);
	}

	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();
		userFragment = new UserFragment();
		mainFragment = new MainFragment();
		orderFragment = new OrderFragment();
		fragments.add(userFragment);
		fragments.add(mainFragment);
		fragments.add(orderFragment);
		MyFragmentPagerAdapter adater = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adater);
		// Index 1 is mainFragment, because of the order in which the fragments were added above.
		defaultPage = 1;
		viewPager.setCurrentItem(1);
		// With three pages and a limit of 3, every fragment stays created while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
	}
	
	protected boolean exiting;
	ExitResetThread exitThread;//退出程序需要reset的thread
	public int backPressCount;//返回键按的次数
	@Override
	public void onBackPressed() {
		// The first press shows a tip and starts the reset thread. The second press within the
		// reset window goes to the home screen without finishing the activity. Later presses
		// before the reset show nothing.
		this.backPressCount++;
			
		if(backPressCount == 2){//必须按两次退出程序
			//回到桌面
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
      startActivity(intent);
  				
		} else {
			  if(backPressCount == 1){
			  	showTip(R.string.exit_press_again);
			  }
			  //判断是否start reset thread
			  if(exitThread == null || !exitThread.isStart()){
			  	exitThread = new ExitResetThread();
			  	exitThread.start();
				}
		}
	}
	
	/**
 	* 1.5秒后重置返回键按的次数
 	*
	 */
	class ExitResetThread extends Thread {

		/**
		 * Marked volatile because the worker thread and the main thread both write it and the main
		 * thread reads it.
		 */
		volatile boolean running = false;
		public boolean isStart(){
			return running;
		}
		@Override
		public void run() {
			super.run();
			running = true;
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			// Runs on the main thread even if the sleep is interrupted, so the count is always reset.
			handler.post(new Runnable() {
				@Override
				public void run() {
					MainFragmentActivity.this.backPressCount = 0;
					running = false;
				}
			});
		}
	}

}
