/*
 * Runs the launch splash: it plays the logo and tips animations, fetches launch info from the
 * server, picks an optional cover ad, and then opens either the first-launch guide pager or the
 * main screen. Control starts in onCreate, which posts the animation 300 ms later. The end of the
 * logo animation calls requestLaunchInfo. The reply or error handler fills covers from the
 * response or the JSON cache and calls chooseCoverAd. That method sets showAd and posts
 * adRunnable, which either fades the ad in and posts finishRunnable after 4 s, or calls
 * onStartupFinished at once. One Handler carries all these delayed steps, and handleAdTouch,
 * onSkip and onDestroy remove pending ones before the activity goes away.
 */
package cn.bratevel.gohealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.AppConstants;
import cn.bratevel.gohealth.manager.AdActions;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.module.network.model.CoverAd;
import cn.bratevel.gohealth.module.network.model.LaunchInfo;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;
import com.google.gson.reflect.TypeToken;
import cn.bratevel.gohealth.utils.PermissionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the page-change listener so the guide pager built in showGuide can drive the
 * indicator dots and track the current page.
 */
public class CoverActivity extends BaseActivity implements
		OnPageChangeListener {

	/**
	 * 24 × 60 × 60 × 1000. chooseCoverAd uses it to hold back an ad that was already shown less
	 * than a day ago.
	 */
	public static final long ONE_DAY_MILLIS = 86400000L;

	private View startupView;
	private View logoView;
	private View tips1View;
	private View tips2View;

	private ImageView adImageView;

	private TextView skipText;

	/**
	 * Written by scheduleAdDecision just before adRunnable is posted, and read when that runnable
	 * fires 1500 ms later.
	 */
	private boolean showAd;

	/**
	 * Filled from the launch reply or from the cached JSON. It stays null when neither supplies a
	 * list.
	 */
	private List<CoverAd> covers;
	/**
	 * The first non-expired cover in list order. It stays null when every cover has expired, and
	 * then handleAdTouch does nothing.
	 */
	private CoverAd currentCoverAd;

	private Handler handler;
	private Runnable finishRunnable;
	private Runnable adRunnable;

	private ViewPager viewPager;
	private ArrayList<View> guideViews;

	private int currentPage;
	/**
	 * Set in showGuide to the guide count minus one, so 3 for the four pages.
	 */
	private int lastPageIndex;
	/**
	 * True when a drag (scroll state 1) begins while the pager sits on the last page.
	 */
	private boolean swipedPastLast;
	private ArrayList<ImageView> pointViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarTranslucent(false);

		// 应用已在运行时被带到前台，直接关闭启动页
		int intentFlags = getIntent().getFlags();
		if ((Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & intentFlags) != 0) {
			finish();
			// Finishing here skips every later field setup, so handler stays null; onDestroy
			// checks it for null before removing callbacks.
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_cover);

		showHeaderBar(false);

		startupView = findViewById(R.id.rl_startup);
		logoView = findViewById(R.id.iv_logo);
		tips1View = findViewById(R.id.tv_tips1);
		tips2View = findViewById(R.id.tv_tips2);
		adImageView = (ImageView) findViewById(R.id.iv_ad);
		skipText = (TextView) findViewById(R.id.tv_skip);

		handler = new Handler();
		finishRunnable = new Runnable() {

			@Override
			public void run() {
				onStartupFinished();
			}
		};

		adRunnable = new Runnable() {

			@Override
			public void run() {
				if (showAd) {
					fadeView(startupView, false);
					fadeView(adImageView, true);
					fadeView(skipText, true);
					// The ad stays up for 4000 ms unless the user taps it or skips. The id and
					// time saved below feed the one-day check in chooseCoverAd on the next launch.
					handler.postDelayed(finishRunnable, 4000L);

					CustomProductConfig
							.saveShowedCoverAd(currentCoverAd.getId());
					CustomProductConfig.saveShowedCoverAdTime(System
							.currentTimeMillis());
				} else {
					// No ad to show, so the splash moves straight on to the guide or the main
					// screen.
					onStartupFinished();
				}
			}
		};
		// The animation starts 300 ms after onCreate. The launch request waits for its logo
		// animation to end.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				playStartupAnimation();
			}
		}, 300L);

		//地址定位
		if(PreferenceUtils.getCommonParam("KEY_COMM_IS_LOCATION_CITY", false)&&GeoManager.checkGeo(this)){
			GeoManager.getGeoInfoFromServices(getActivity());
		}
		//获取标签
		TagManager.getTagFromServices(getActivity());
		//还原用户信息
		restoreUserSession();
		//清楚老版本的配置文件
		deleteOldPrefs();
		//权限
		PermissionUtils.verifyLocationPermissions(this);
	}

	/** 删除老版本的配置文件 **/
	private void deleteOldPrefs() {
		// One-time flag: after the old files are deleted it is saved as true, so later launches
		// skip the deletion.
		boolean val = PreferenceUtils.getCommonParam(
				"KEY_COMM_DELETE_OLD_PREF", false);
		if (!val) {
			PreferenceUtils.deleteOldPrefFiles(this, AppConstants.OLD_PREF_FILES);
			PreferenceUtils.saveCommonParam(
					"KEY_COMM_DELETE_OLD_PREF", true);
		}
	}

	/**
	 * 播放启动页动画
	 */
	private void playStartupAnimation() {
		final Animation logoAnim = AnimationUtils.loadAnimation(this,
				R.anim.startup_logo_anim);
		final Animation tips1Anim = AnimationUtils.loadAnimation(this,
				R.anim.startup_tips1_anim);
		final Animation tips2Anim = AnimationUtils.loadAnimation(this,
				R.anim.startup_tips2_anim);
		// Fill-after keeps each view at its final animated state instead of snapping back when the
		// animation ends.
		logoAnim.setFillAfter(true);
		tips1Anim.setFillAfter(true);
		tips2Anim.setFillAfter(true);

		logoView.startAnimation(logoAnim);
		tips1View.startAnimation(tips1Anim);
		tips2View.startAnimation(tips2Anim);

		logoAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The launch request starts only once the logo animation ends. The ad decision
				// therefore comes after the 300 ms delay, the animation, the network reply and
				// then the 1500 ms from scheduleAdDecision.
				requestLaunchInfo();
			}
		});
	}

	/**
	 * 点击广告
	 */
	public void handleAdTouch(View view) {
		if (currentCoverAd == null) {
			return;
		}
		// The pending 4-second finishRunnable is removed first; otherwise it would call
		// onStartupFinished after this activity has already opened the main screen.
		handler.removeCallbacks(finishRunnable);
		gotoMainActivity();

		// The ad jump runs after the main activity is started, using the ad's type, title and
		// content.
		AdActions.handleAdJump(this, currentCoverAd.getType(),
				currentCoverAd.getTitle(), currentCoverAd.getContent());
	}

	private void requestLaunchInfo() {
		String version = CustomProductConfig.getLaunchVersion();
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The version saved from the previous reply is sent back when present; on the first run,
		// with nothing saved, the parameter is left out.
		if (!TextUtils.isEmpty(version)) {
			param.put("version", version);
		}
		// Request id 0 and this path must match the matchAPI check in requestDidSuccessful, or the
		// reply is ignored.
		startRequest(0, param, "/v3/launch");
	}

	/**
	 * 加载本地保存的广告
	 */
	private void loadCachedCovers() {
		String cachedCovers = CustomProductConfig.getCoverAd();
		// The cache is written by requestDidSuccessful only when a reply had covers. An empty
		// cache leaves covers unchanged.
		if (!TextUtils.isEmpty(cachedCovers)) {
			Type type = new TypeToken<List<CoverAd>>() {
			}.getType();
			covers = JsonUtils.fromJson(cachedCovers, type);
		}
	}

	/**
	 * 选择合适的广告显示
	 */
	private void chooseCoverAd() {
		// Every path through this method ends in scheduleAdDecision, which is what schedules
		// adRunnable. A return that skips it would leave the splash on screen with nothing to move
		// past it.
		if (covers == null) {
			scheduleAdDecision(false);
			return;
		} else {
			if (covers == null || covers.size() == 0) {
				scheduleAdDecision(false);
				return;
			}
			// 先选择没有过期的广告作为当前显示的广告
			for (CoverAd cover : covers) {
				// List order decides: the first cover whose expiry has not passed wins, even if
				// later covers are also valid.
				if (!DateUtils.isOverTime(cover.getExpiredAt())) {
					currentCoverAd = cover;
					break;
				}
			}
			// 如果有没有过期的广告则选择广告展示的逻辑
			if (currentCoverAd != null) {
				String coverAdId = CustomProductConfig.getShowedCoverAd();
				if (!TextUtils.isEmpty(coverAdId)) {
					// Example: if this same id was shown at time T, a launch at T + 23 h gives a
					// difference below 86400000 and no ad is shown; at T + 25 h it shows again. A
					// different id is shown regardless of the saved time.
					if (currentCoverAd.getId().equals(coverAdId)) {
						long lastTime = CustomProductConfig
								.getShowedCoverAdTime();
						long now = System.currentTimeMillis();
						// 同一广告上次展示不足1天则不再显示
						if (now - lastTime < ONE_DAY_MILLIS) {
							scheduleAdDecision(false);
							return;
						}
					}
				}
				// 正常的逻辑
				Glide.with(this).load(currentCoverAd.getPicture()).crossFade()
						.listener(new RequestListener<String, GlideDrawable>() {

							@Override
							public boolean onException(Exception e,
									String model,
									Target<GlideDrawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(
									GlideDrawable gDraw, String model,
									Target<GlideDrawable> target, boolean isFromMemoryCache,
									boolean isFirstResource) {
								return false;
							}
						}).into(adImageView);
				scheduleAdDecision(true);
			} else {
				scheduleAdDecision(false);
			}
		}
	}

	/**
	 * Posts a new adRunnable on each call. chooseCoverAd reaches this on every path, and that is
	 * what moves the splash forward.
	 */
	private void scheduleAdDecision(boolean showAd) {
		this.showAd = showAd;
		handler.postDelayed(adRunnable, 1500L);
	}

	private void restoreUserSession() {

		UserDAO userDAO = new UserDAO(this);
		User loginUser = userDAO.lastLoginUser();
		// A session is restored only for the last logged-in user who has a non-empty session
		// token. Only then are contacts fetched and the application marked as logged in.
		if (loginUser == null) {
			return;
		}
		if (TextUtils.isEmpty(loginUser.getSessionToken())) {
			return;
		}

		// 获取联系人列表
		ContactManager.getUpdateContactListFromServices(getActivity());
		// 重置当前用户
		GoHealthApplication app = GoHealthApplication.getInstance();
		app.setUser(loginUser);
		app.logined();
	}

	/**
	 * 跳转到主Activity
	 */
	private void gotoMainActivity() {
		Navigator.toMainActivity(getActivity(), false);
		// Finishing after navigation removes the splash from the back stack, so Back from the main
		// screen does not return here.
		finish();
	}

	/**
	 * 启动页展示结束时调用
	 */
	private void onStartupFinished() {
		// 判断是不是第一次启动
		boolean isFirstTime = CustomProductConfig
				.getFirstLaunchTime(CoverActivity.this);
		if (isFirstTime) {
			// 启动新手指引界面
			showGuide();
		} else {
			gotoMainActivity();
		}
	}

	private void fadeView(final View view, final boolean fadeIn) {
		final Animation animation;
		if (fadeIn) {
			animation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in);
		} else {
			animation = AnimationUtils.loadAnimation(this,
					R.anim.fade_out);
		}
		// Visibility is set only at the end of the animation. A fade-in view can therefore start
		// INVISIBLE, and a faded-out view ends GONE so it no longer takes touches.
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (fadeIn) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(animation);

	}

	/** 显示新手指引 **/
	private void showGuide() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The pager starts invisible and becomes visible when the fade-in at the end of this
		// method finishes.
		viewPager.setVisibility(View.INVISIBLE);

		guideViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// page 1
		View page1 = inflater.inflate(R.layout.guide_layout, null);
		ImageView pageImage1 = (ImageView) page1.findViewById(R.id.iv_bg);
		pageImage1.setImageResource(R.drawable.guide_page1);
        TextView pageTitle1 = (TextView) page1.findViewById(R.id.tv_title); 
        pageTitle1.setText(R.string.guide_title_1);
        TextView pageSecodTitle1 = (TextView) page1.findViewById(R.id.tv_second_title); 
        pageSecodTitle1.setText(R.string.guide_second_title_1);
		// page 2
		View page2 = inflater.inflate(R.layout.guide_layout, null);
		ImageView pageImage2 = (ImageView) page2.findViewById(R.id.iv_bg);
		pageImage2.setImageResource(R.drawable.guide_page2);
        TextView pageTitle2 = (TextView) page2.findViewById(R.id.tv_title); 
        pageTitle2.setText(R.string.guide_title_2);
        TextView pageSecodTitle2 = (TextView) page2.findViewById(R.id.tv_second_title); 
        pageSecodTitle2.setText(R.string.guide_second_title_2);
		// page 3
		View page3 = inflater.inflate(R.layout.guide_layout, null);
		ImageView pageImage3 = (ImageView) page3.findViewById(R.id.iv_bg);
		pageImage3.setImageResource(R.drawable.guide_page3);
        TextView pageTitle3 = (TextView) page3.findViewById(R.id.tv_title); 
        pageTitle3.setText(R.string.guide_title_3);
        TextView pageSecodTitle3 = (TextView) page3.findViewById(R.id.tv_second_title); 
        pageSecodTitle3.setText(R.string.guide_second_title_3);
		// page 4
		View page4 = inflater.inflate(R.layout.guide_layout, null);
		ImageView pageImage4 = (ImageView) page4.findViewById(R.id.iv_bg);
		pageImage4.setImageResource(R.drawable.guide_page4);
        TextView pageTitle4 = (TextView) page4.findViewById(R.id.tv_title); 
        pageTitle4.setText(R.string.guide_title_4);
        TextView pageSecodTitle4 = (TextView) page4.findViewById(R.id.tv_second_title); 
        pageSecodTitle4.setText(R.string.guide_second_title_4);
		// Only the last page shows the start view.
		View start = page4.findViewById(R.id.tv_start);
		start.setVisibility(View.VISIBLE);

		guideViews.add(page1);
		guideViews.add(page2);
		guideViews.add(page3);
		guideViews.add(page4);

		// Four pages give lastPageIndex 3. It bounds the dot loop and the swipedPastLast check.
		lastPageIndex = guideViews.size() - 1;

		// 初始化引导页指示点
		LinearLayout llNavi = new LinearLayout(this);
		llNavi.setOrientation(LinearLayout.HORIZONTAL);
		llNavi.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rllp.bottomMargin = DensityUtils.dip2px(this, 20);
		llNavi.setLayoutParams(rllp);
		llNavi.setVisibility(View.INVISIBLE);
		pointViews = new ArrayList<ImageView>();
		int pointWidth = DensityUtils.dip2px(this, 10);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				pointWidth, pointWidth);
		for (int i = 0; i <= lastPageIndex; i++) {
			// Each dot gets its own params because the margins differ. With 10 dp dots and 10 dp
			// gaps, four dots make a row 4×10 + 3×10 = 70 dp wide.
			llp = new LinearLayout.LayoutParams(pointWidth, pointWidth);
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.guide_point_selector);
			imageView.setLayoutParams(llp);
			if (i == 0) {
				imageView.setSelected(true);
				llp.leftMargin = 0;
			} else {
				imageView.setSelected(false);
				llp.leftMargin = DensityUtils.dip2px(this, 10);
			}
			imageView.setLayoutParams(llp);
			llNavi.addView(imageView);
			pointViews.add(imageView);
		}
		((ViewGroup) findViewById(R.id.MainLayout)).addView(llNavi);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return guideViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The pages are built once up front. The adapter only attaches and detaches them,
				// and each page view is its own key, so isViewFromObject compares by identity.
				container.removeView(guideViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guideViews.get(position));
				return guideViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// A limit of 3 with four pages keeps every page attached, so destroyItem is not reached in
		// normal paging.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);

		fadeView(startupView, false);
		fadeView(viewPager, true);
		fadeView(llNavi, true);
	}

	private void updatePointSelection(int posIndex) {
		// Guards calls made before showGuide has built the dots.
		if (pointViews == null || pointViews.size() == 0) {
			return;
		}

		int size = pointViews.size();
		for (int i = 0; i < size; i++) {
			if (i == posIndex) {
				pointViews.get(i).setSelected(true);
			} else {
				pointViews.get(i).setSelected(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		swipedPastLast = (state == 1 && currentPage == lastPageIndex);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The position here is the leftmost page in view, so the selected dot follows the drag
		// rather than waiting for the page to settle.
		currentPage = position;
		updatePointSelection(currentPage);
	}

	@Override
	public void onPageSelected(int index) {

	}

	public void onSkip(View view) {

		// Cancels the ad timer, opens the main screen and clears the first-launch flag, so the
		// guide is not shown again.
		handler.removeCallbacks(finishRunnable);
		gotoMainActivity();
		CustomProductConfig.saveFirstLaunchTime(getActivity(), false);
	}

	@Override
	public void requestDidStart() {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(finishRunnable);
			handler.removeCallbacks(adRunnable);
		}
	}

	@Override
	public void requestDidSuccessful(Response response) {
		// Replies to other requests are ignored here.
		if (!response.matchAPI(0, "/v3/launch")) {
			return;
		}
		try {
			String result = response.getResult().toString();
			if (TextUtils.isEmpty(result)) {
				// An empty reply falls back to the cached covers, so an ad can still be shown
				// offline.
				loadCachedCovers();
				chooseCoverAd();
				return;
			}
			LaunchInfo launchInfo = JsonUtils.fromJson(result,
					LaunchInfo.class);
			if (launchInfo == null) {
				loadCachedCovers();
				chooseCoverAd();
				return;
			}
			if (launchInfo.getBadgeIcons() != null) {
				// The raw JSON under badgeIcons is saved as-is, not re-serialized from the parsed
				// object.
				CustomProductConfig.saveBadgeIconData(response.getResult()
						.get("badgeIcons").toString());
			}

			covers = launchInfo.getCovers();
			// A non-empty list from the server replaces the cache; an empty or missing list keeps
			// using the previously cached covers.
			if (covers != null && covers.size() > 0) {
				CustomProductConfig.saveCoverAd(response.getResult()
						.get("covers").toString());
			} else {
				loadCachedCovers();
			}
			String about = launchInfo.getAboutUsUrl();
			if (!TextUtils.isEmpty(about)) {
				CustomProductConfig.saveAboutUsUrl(about);
			}
			String service = launchInfo.getServiceManualUrl();
			if (!TextUtils.isEmpty(service)) {
				CustomProductConfig.saveServiceManualUrl(service);
			}
			String customPrdDefaultUrl = launchInfo.getPrdDefaultIcon();
			if (!TextUtils.isEmpty(customPrdDefaultUrl)) {
				CustomProductConfig.saveCustomPrdDefaultUrl(customPrdDefaultUrl);
			}
			String version = launchInfo.getVersion();
			// Saved every time; it is sent as the version parameter on the next launch request.
			CustomProductConfig.saveLaunchVersion(version);
			chooseCoverAd();
		} catch (Exception e) {
			// Any parse failure falls back to the cache and still calls chooseCoverAd, so
			// adRunnable is posted and the splash does not stall.
			e.printStackTrace();
			loadCachedCovers();
			chooseCoverAd();
		}
	}

	@Override
	public void requestDidError(Response response) {
		// On a network error the cached covers are used, and the same decision path runs as for a
		// successful reply.
		loadCachedCovers();
		chooseCoverAd();
	}
	

}
