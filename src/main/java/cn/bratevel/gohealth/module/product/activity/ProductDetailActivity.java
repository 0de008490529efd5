/*
 * Shows one product's detail page: the launching intent supplies the product id, type, name and
 * optional app id, the presenter loads the product, and onLoadDetailSuccess binds it to the views.
 * Scrolling drives three effects: a white mask and floating top bar that fade in, the header image
 * hiding, and a switch between the inline and a pinned copy of the three-tab strip. Each tab shows
 * one of three web views. For flash-sale products, a Timer posts a message every second to a
 * weakly held handler, which redraws the countdown on the main thread. The timer stops in onPause
 * and restarts in onResume. The bottom buy bar is shown only when a located city exists and is
 * allowed for the product; otherwise a warning text takes its place.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.BaseView;
import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.DialogManager;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.share.ShareHelper;
import cn.bratevel.gohealth.module.im.common.activity.BuyDoctorProductActivity;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.product.adapter.AviableCityAdapter;
import cn.bratevel.gohealth.module.product.presenter.ProductDetailPresenter;
import cn.bratevel.gohealth.module.product.presenter.ProductPresenter;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.ObservableScrollView;
import cn.bratevel.gohealth.views.ObservableScrollView.OnScollChangedListener;
import cn.bratevel.gohealth.views.SelectUnderLineView;
import cn.bratevel.gohealth.views.SimpleWebView;

import com.obsarix.android.abo.R;
import com.obsarix.util.NetworkUtil;
import com.obsarix.util.ToastUtils;
import com.obsarix.common.views.ABOImageView;
import com.obsarix.persistent.po.Geo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own presenter view (BaseView), scroll listener, share listener and login callback,
 * so results from each of these arrive as methods of this activity.
 */
public class ProductDetailActivity extends BaseActivity implements OnPageChangeListener, BaseView, LoginCallback,
		OnScollChangedListener, UMShareListener {
	// ////////////////////////////////////////////////////////////
	// Constant
	// ////////////////////////////////////////////////////////////
	public static int TYPE_DEFAULT = 0;
	public static int TYPE_PRODUCT = 1;
	/**
	 * TYPE_DOCTOR is the only type value that changes behaviour: onBuy then opens
	 * BuyDoctorProductActivity with the app id from the intent.
	 */
	public static int TYPE_DOCTOR = 2;

	/**
	 * Intent extra keys read back in initViews.
	 */
	public static final String EXTRA_ID_KEY = "KEY_ID";
	public static final String EXTRA_TYPE_KEY = "KEY_TYPE";
	public static final String EXTRA_NAME_KEY = "KEY_NAME";
	public static final String EXTRA_APP_ID_KEY = "KEY_APP_ID";

	/**
	 * Compared with production.getServiceType() to choose between the city grid and the posting
	 * tips, and between the service-charge and post-charge texts.
	 */
	public static final int TYPE_SERVICE = 0;
	public static final int TYPE_POST = 1;

	/**
	 * Message codes dispatched by MessageHandler; DELAY_MS is the delay before the scroll that
	 * selectTab posts the first time tab 1 or tab 2 is chosen.
	 */
	public static final int MSG_COUNTDOWN = 1000;
	public static final int MSG_SCROLL_TOP = 1001;
	public static final int DELAY_MS = 60;

	public static final int TYPE_OTHER = 2;
	/**
	 * Upper bound of computeAlpha, matching the 0 to 255 alpha range of a Drawable.
	 */
	public static final int MAX_ALPHA = 255;

	// ////////////////////////////////////////////////////////////
	// UI
	// ////////////////////////////////////////////////////////////
	/** 返回按钮 */
	private ImageView outBackView;
	/** TAB栏的容器 */
	private View fixTopBarLayout;
	/**
	 * 左侧返回键
	 */
	private ImageView fixBackView;
	/**
	 * 中间购物车
	 */
	private ImageView fixShopcarView;
	/**
	 * Cart badge in the floating bar; it is made visible only while the bar is shown and the cart
	 * count is above zero.
	 */
	private TextView fixShopcarNumView;
	/**
	 * 右侧客服
	 */
	private ImageView fixServiceView;
	/**
	 * 分享
	 */
	private ImageView fixShareView;
	/**
	 * TAB栏的下划线
	 */
	private View fixLineView;
	/**
	 * 白色背景
	 */
	private View whiteMaskView;
	/**
	 * Header image, hidden by updateProductImage once the scroll offset reaches screenWidth.
	 */
	private ABOImageView productImageView;
	/**
	 * Transparent overlay on the header image; clicking it opens the picture viewer with all
	 * product pictures.
	 */
	private View productImgMaskView;
	/**
	 * Every scroll change is reported to onScrollChanged, which drives all of the fade and pin
	 * effects.
	 */
	private ObservableScrollView scrollView;
	private View bgMaskView;
	private View basicInfoLayout;
	private TextView productTypeView;
	private TextView shopcarNumView;
	private TextView productNameView;
	private View priceLayout;
	private TextView discountPriceView;
	private View marketPriceLayout;
	private TextView marketPriceView;
	private View flashSaleLayout;
	private TextView originalPriceView;
	private View bottomBuyLayout;
	private View addShopcarView;
	private View buyView;
	/**
	 * Replaces the add-to-cart and buy buttons with a message when there is no located city or the
	 * product cannot be bought there.
	 */
	private TextView warningView;
	private View countDownLayout;
	private TextView secondView;
	private TextView minuteView;
	private TextView hourView;
	private TextView dayView;
	private TextView testerNumView;
	private TextView fastView;
	private TextView serviceChangeView;
	private View testItemLayout;
	private TextView testItemView;
	private TextView stretchCityView;
	private TextView postCityTipsView;
	private GridView aviableCitiesGrid;
	private View forPeopleLayout;
	private TextView stretchForPeopleView;
	private TextView forPeopleView;
	private View reportTimeLayout;
	private TextView reportTimeView;
	/**
	 * Inline tab strip; its top minus its height is the scroll target for tab switches and the
	 * threshold for pinning.
	 */
	private View introduceLayout;

	private SelectUnderLineView detailTab;// 商品详情TAB
	private SelectUnderLineView serviceProcessTab;// 服务流程TAB
	private SelectUnderLineView aboutUsTab;// 关于我们TAB

	/**
	 * Pinned copy of the tab strip, shown in place of the inline one once scrolled past it;
	 * selectTab keeps the selection of both copies in step.
	 */
	private View fixIntroduceLayout;
	private SelectUnderLineView fixDetailTab;// 商品详情TAB
	private SelectUnderLineView fixServiceProcessTab;// 服务流程TAB
	private SelectUnderLineView fixAboutUsTab;// 关于我们TAB

	/**
	 * Holds the three web views created in initIntroduceView; only the selected tab's view is
	 * visible.
	 */
	private ViewGroup webViewLayout;// 用来放WebView
	private SimpleWebView detailWebView;// 商品详情
	private SimpleWebView serviceWebView;// 服务详情
	private SimpleWebView aboutUsWebView;// 关于我们

	// ////////////////////////////////////////////////////////////
	// Variable
	// ////////////////////////////////////////////////////////////
	// 服务仅限同城(0)/外地可邮寄(非0)
	private int serviceType = -1;
	/**
	 * Created on the first bind and then reused, so a later bind only replaces its data.
	 */
	private AviableCityAdapter cityAdapter;
	private ProductPresenter presenter;
	/**
	 * Null until onLoadDetailSuccess; the click handlers and checkLocationAvailable return early
	 * while it is null.
	 */
	private Production production;
	private String productId;
	/**
	 * End time of the flash sale, handed to DateUtils.getDistanceTime on each countdown tick.
	 */
	private String specialEndTime;
	private String productName;
	private String appId;

	/**
	 * Scroll geometry in pixels, all computed in bindProduction from the display width and the
	 * back button's position.
	 */
	private int screenWidth;
	/**
	 * Scroll distance over which the white mask fades in, counted from fadeStartOffset.
	 */
	private int fadeRange;
	private int fadeStartOffset;
	/**
	 * Distance of 30dp over which the floating bar icons fade in; it starts where the mask fade
	 * ends (fadeStartOffset + fadeRange).
	 */
	private int fixBarFadeRange;
	private int fixBarTranslateMax;// 平移的最大值
	private int margin5dp;
	/**
	 * Number of cart entries, capped at 99; updateFixBar reads it to decide whether the floating
	 * badge appears.
	 */
	private int shopcarCount;

	/**
	 * Null whenever no countdown is running; onResume uses this to decide whether to restart it.
	 */
	private Timer countDownTimer;
	private MessageHandler uiHandler;
	/**
	 * Starts at -1 so that the first selectTab(0) is not skipped as a repeat.
	 */
	private int currentTab = -1;

	/**
	 * The first tab selection comes from initIntroduceView and must not scroll the page; this flag
	 * lets selectTab skip scrolling that one time.
	 */
	private boolean firstTabSelect = true;
	/** 标记悬浮TAB栏是否显示 */
	private boolean fixBarShown = false;

	/**
	 * One of the TYPE_* values from the intent; it defaults to TYPE_DEFAULT when the extra is
	 * missing.
	 */
	private int productType;
	/**
	 * Cleared the first time tab 1 is chosen by the user; that first switch scrolls through a
	 * delayed message, and later switches scroll directly. firstAboutScroll does the same for tab
	 * 2.
	 */
	private boolean firstDetailScroll = true;
	private boolean firstAboutScroll = true;

	// ////////////////////////////////////////////////////////////
	// Function
	// ////////////////////////////////////////////////////////////
	public static Intent actionProductionDetail(Context context, String productId, String productName) {
		// Builds the intent with TYPE_DEFAULT and no app id, and leaves starting it to the caller.
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra(EXTRA_ID_KEY, productId).putExtra(EXTRA_TYPE_KEY, TYPE_DEFAULT).putExtra(EXTRA_NAME_KEY, productName);
		return intent;
	}

	/**
	 * Holds the activity through a WeakReference, so messages still queued do not keep the
	 * activity reachable; a message that arrives after the activity is collected is ignored.
	 */
	public static class MessageHandler extends Handler {
		private final WeakReference<ProductDetailActivity> activityRef;

		public MessageHandler(ProductDetailActivity activity) {
			activityRef = new WeakReference<ProductDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// May return null once the activity has been collected, hence the null checks in each
			// case.
			ProductDetailActivity activity = activityRef.get();
			switch (msg.what) {
			case MSG_COUNTDOWN:// 倒计时
				if (activity != null) {
					activity.updateCountDown();
				}
				break;
			case MSG_SCROLL_TOP:// 滚动到Top
				if (activity != null) {
					activity.scrollTopIntroduceLayout();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unlike actionProductionDetail, this starts the activity itself and marks it TYPE_DOCTOR with
	 * the given app id.
	 */
	public static void openDoctorProductionDetail(Context ctx, String productId, String productName, String appId) {
		Intent intent = new Intent(ctx, ProductDetailActivity.class);
		intent.putExtra(EXTRA_ID_KEY, productId);
		intent.putExtra(EXTRA_APP_ID_KEY, appId);
		intent.putExtra(EXTRA_TYPE_KEY, TYPE_DOCTOR);
		intent.putExtra(EXTRA_NAME_KEY, productName);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: loadDetail needs the presenter made in initViews. If the id is missing,
		// initViews returns before creating it, so loadDetail does nothing.
		initViews();
		loadDetail();
	}

	private void initViews() {
		Intent intent = getIntent();
		this.productId = intent.getStringExtra(EXTRA_ID_KEY);
		// With no product id there is nothing to load: show an error tip and leave before any
		// content view or presenter is set up.
		if (TextUtils.isEmpty(productId)) {
			showTip(getString(R.string.product_detail_error_msg));
			onBackPressed();
			return;
		}
		appId = intent.getStringExtra(EXTRA_APP_ID_KEY);
		productName = intent.getStringExtra(EXTRA_NAME_KEY);
		productType = intent.getIntExtra(EXTRA_TYPE_KEY, TYPE_DEFAULT);

		setContentView(R.layout.product_detail_activity);
		showHeaderBar(false);
		// The presenter receives this activity as the BaseView, so loading results come back
		// through startLoading, onLoadDetailSuccess and onFailed.
		presenter = new ProductDetailPresenter(this, this);
		productImageView = (ABOImageView) findViewById(R.id.aiv_productImg);
		productImgMaskView = findViewById(R.id.v_productImgMask);
		scrollView = (ObservableScrollView) findViewById(R.id.sv_main);
		bgMaskView = findViewById(R.id.v_bgMask);
		basicInfoLayout = findViewById(R.id.rl_basicInfo);
		// 套餐的商品类型
		productTypeView = (TextView) findViewById(R.id.tv_productType);
		shopcarNumView = (TextView) findViewById(R.id.tv_shopcarNumIn);
		productNameView = (TextView) findViewById(R.id.tv_productName);
		// 价格
		priceLayout = findViewById(R.id.rl_price);
		// 折扣价
		discountPriceView = (TextView) findViewById(R.id.tv_discountPrice);
		marketPriceLayout = findViewById(R.id.ll_marketPrice);
		// 市场价
		marketPriceView = (TextView) findViewById(R.id.tv_marketPrice);
		flashSaleLayout = findViewById(R.id.ll_flashSale);
		// 原价
		originalPriceView = (TextView) findViewById(R.id.tv_originalPrice);
		countDownLayout = findViewById(R.id.rl_countDown);
		// 倒计时-秒
		secondView = (TextView) findViewById(R.id.tv_second);
		// 分
		minuteView = (TextView) findViewById(R.id.tv_minute);
		// 时
		hourView = (TextView) findViewById(R.id.tv_hour);
		// 天
		dayView = (TextView) findViewById(R.id.tv_day);
		// 检测人数
		testerNumView = (TextView) findViewById(R.id.tv_testerNum);
		// 是否空腹
		fastView = (TextView) findViewById(R.id.tv_fast);
		// 服务差异
		serviceChangeView = (TextView) findViewById(R.id.tv_serviceChange);
		// 检测项目
		testItemLayout = findViewById(R.id.rl_testItem);
		testItemView = (TextView) findViewById(R.id.tv_testItem);
		// 点击展开
		stretchCityView = (TextView) findViewById(R.id.tv_stretchCity);
		// 邮寄提醒
		postCityTipsView = (TextView) findViewById(R.id.tv_postCityTips);
		// 可购买城市
		aviableCitiesGrid = (GridView) findViewById(R.id.gv_aviableCities);
		// 适合人群
		forPeopleLayout = findViewById(R.id.rl_forPeople);
		stretchForPeopleView = (TextView) findViewById(R.id.tv_stretchForPeople);
		forPeopleView = (TextView) findViewById(R.id.tv_forPeople);
		// 出报告时间
		reportTimeLayout = findViewById(R.id.rl_reportTime);
		reportTimeView = (TextView) findViewById(R.id.tv_reportTime);
		introduceLayout = findViewById(R.id.icl_introduce);
		// The inline and pinned strips use the same child ids, so each tab is looked up inside its
		// own container rather than through the activity.
		detailTab = (SelectUnderLineView) introduceLayout.findViewById(R.id.suv_productDetail);
		serviceProcessTab = (SelectUnderLineView) introduceLayout.findViewById(R.id.suv_seviceProcess);
		aboutUsTab = (SelectUnderLineView) introduceLayout.findViewById(R.id.suv_aboutUs);

		detailTab.setIsChangeTextSize(false);
		serviceProcessTab.setIsChangeTextSize(false);
		aboutUsTab.setIsChangeTextSize(false);

		fixTopBarLayout = findViewById(R.id.rl_fixTopBar);
		outBackView = (ImageView) findViewById(R.id.iv_outBack);
		fixTopBarLayout = findViewById(R.id.rl_fixTopBar);
		fixBackView = (ImageView) findViewById(R.id.iv_fixBack);
		fixShopcarView = (ImageView) findViewById(R.id.iv_fixShopcar);
		fixShopcarNumView = (TextView) findViewById(R.id.tv_fixShopcarNum);
		fixServiceView = (ImageView) findViewById(R.id.iv_fixService);
		fixShareView = (ImageView) findViewById(R.id.iv_fixShare);
		fixLineView = findViewById(R.id.v_fixLine);
		whiteMaskView = findViewById(R.id.v_whiteMask);
		fixIntroduceLayout = findViewById(R.id.icl_fixIntroduce);
		fixDetailTab = (SelectUnderLineView) fixIntroduceLayout.findViewById(R.id.suv_productDetail);
		fixServiceProcessTab = (SelectUnderLineView) fixIntroduceLayout.findViewById(R.id.suv_seviceProcess);
		fixAboutUsTab = (SelectUnderLineView) fixIntroduceLayout.findViewById(R.id.suv_aboutUs);

		fixDetailTab.setIsChangeTextSize(false);
		fixServiceProcessTab.setIsChangeTextSize(false);
		fixAboutUsTab.setIsChangeTextSize(false);

		webViewLayout = (ViewGroup) findViewById(R.id.ll_webViewLayout);

		// Registered only after every view the scroll callbacks touch has been found.
		scrollView.setOnScollChangedListener(this);

		bottomBuyLayout = findViewById(R.id.ll_bottom_buy);
		addShopcarView = findViewById(R.id.tv_addShopcar);
		buyView = findViewById(R.id.tv_buy);
		warningView = (TextView) findViewById(R.id.tv_warning);
		// Created last; startCountDown and selectTab post to it.
		uiHandler = new MessageHandler(this);
	}

	/** 更新购买状态，购买/不可购买 */
	private void refreshBuyState() {

		// With no located city, the buy buttons are hidden and the warning offers a clickable link
		// to choose a city.
		if (GeoManager.getLocalLocationCity(this) == null) {
			bottomBuyLayout.setBackgroundColor(getResources().getColor(R.color.color_floral_white));
			addShopcarView.setVisibility(View.GONE);
			buyView.setVisibility(View.GONE);

			String needLocationText = getString(R.string.product_cannot_needLocation);
			String setLocationText = getString(R.string.product_cannot_set_location);
			// The span colors only the appended second string: with a first part of 10 chars and a
			// second of 4, it covers indices 10 to 14.
			SpannableString spanText = new SpannableString(needLocationText + setLocationText);
			int start = needLocationText.length();
			int end = spanText.length();
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8067")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			warningView.setText(spanText);
			warningView.setVisibility(View.VISIBLE);
			warningView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转城市选择页面
					Navigator.toCityActivity(getActivity(), 6);
				}

			});
		} else {
			// With a city known, the buy state depends on the product's allowed cities. The click
			// listener is removed so the warning is no longer a link to the city page.
			checkLocationAvailable();
			warningView.setOnClickListener(null);
		}
	}

	private SimpleWebView createWebView() {
		// Full width and wrap-content height, so each web view grows to its content inside the
		// outer scroll view.
		SimpleWebView webView = new SimpleWebView(getApplicationContext());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return webView;
	}

	/**
	 * Detaches the view from its parent before stopping it, clearing history and cache, and
	 * destroying it; a null view is ignored.
	 */
	private void destroyWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		ViewParent parent = webView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(webView);
		}
		webView.stopLoading();
		webView.clearHistory();
		webView.clearCache(true);
		webView.removeAllViews();
		webView.destroy();
	}

	/** <b>功能描述：</b>释放视图资源 */
	private void releaseWebViews() {
		// The fields are nulled after destroying, so initIntroduceView would build new views if it
		// ran again.
		destroyWebView(detailWebView);
		destroyWebView(serviceWebView);
		destroyWebView(aboutUsWebView);
		detailWebView = null;
		serviceWebView = null;
		aboutUsWebView = null;
		if (webViewLayout != null) {
			webViewLayout.removeAllViews();
		}
		System.gc();
	}

	/** 滚动到指定位置 */
	private void scrollToY(int y) {
		scrollView.smoothScrollTo(0, y);
	}

	private void updateIntroTab(int y) {
		// Threshold for pinning, e.g. top 1200, height 100 and margin 15 give 1085. The inline
		// strip becomes INVISIBLE rather than GONE, so it keeps its space and getTop stays valid.
		int compareY = introduceLayout.getTop() - introduceLayout.getHeight() - margin5dp;
		if (y >= compareY) {
			fixIntroduceLayout.setVisibility(View.VISIBLE);
			introduceLayout.setVisibility(View.INVISIBLE);
		} else {
			fixIntroduceLayout.setVisibility(View.GONE);
			introduceLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 更新商品图片状态 */
	private void updateProductImage(int y) {
		// Once the page has scrolled one screen width, the header image is hidden; it comes back
		// when scrolling above that point.
		if (y >= screenWidth) {
			if (productImageView.getVisibility() == View.VISIBLE) {
				productImageView.setVisibility(View.GONE);
			}
		} else {
			if (productImageView.getVisibility() == View.GONE) {
				productImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 更新悬浮效果 */
	private void updateFixBar(int y) {
		// Above fadeStartOffset, both the floating bar and the white mask are hidden.
		if (y < fadeStartOffset) {
			if (fixTopBarLayout.getVisibility() == View.VISIBLE) {
				fixTopBarLayout.setVisibility(View.GONE);
				whiteMaskView.setVisibility(View.GONE);
			}
		} else {
			if (fixTopBarLayout.getVisibility() == View.GONE) {
				fixTopBarLayout.setVisibility(View.VISIBLE);
				whiteMaskView.setVisibility(View.VISIBLE);
				// Reset to transparent when first shown, so the fade starts from zero instead of
				// the last alpha used.
				if (null != whiteMaskView.getBackground()) {
					whiteMaskView.getBackground().setAlpha(0);
				}
			}
			// E.g. fadeStartOffset 300, fadeRange 100 and y 350 give delta 50 and alpha 127, so
			// the mask background is about half opaque.
			int delta = y - fadeStartOffset;
			int alpha = computeAlpha(delta, fadeRange);
			if (null != whiteMaskView.getBackground() && alpha <= MAX_ALPHA) {
				whiteMaskView.getBackground().setAlpha(alpha);
				// The mask is scaled with its alpha: 127 gives a scale of 6.35, and 255 gives
				// 12.75.
				float scale = alpha / 20f;
				whiteMaskView.setScaleX(scale);
				whiteMaskView.setScaleY(scale);
			}
		}

		// The icon fade begins only where the mask fade ends.
		int fadeStartOffset2 = fadeStartOffset + fadeRange;
		if (y < fadeStartOffset2) {
			if (fixBackView.getVisibility() == View.VISIBLE) {
				fixBackView.setVisibility(View.GONE);
				fixShopcarView.setVisibility(View.GONE);
				fixShopcarNumView.setVisibility(View.GONE);
				fixServiceView.setVisibility(View.GONE);
				fixShareView.setVisibility(View.GONE);
				fixLineView.setVisibility(View.GONE);
			}
			fixBarShown = false;
		} else {
			// On first appearance the icons are made visible and set to transparent, so they fade
			// in from there as the scroll goes on.
			if (fixBackView.getVisibility() == View.GONE) {
				fixBackView.setVisibility(View.VISIBLE);
				fixShopcarView.setVisibility(View.VISIBLE);
				fixBarShown = true;
				if (shopcarCount > 0) {
					fixShopcarNumView.setVisibility(View.VISIBLE);
				} else {
					fixShopcarNumView.setVisibility(View.GONE);
				}
				fixServiceView.setVisibility(View.VISIBLE);
				fixShareView.setVisibility(View.VISIBLE);
				fixLineView.setVisibility(View.VISIBLE);
				// 强制alpha=0
				fixBackView.setAlpha(0);
				fixShopcarView.setAlpha(0);
				fixShopcarNumView.setAlpha(0);
				fixShareView.setAlpha(0);
				if (null != fixLineView.getBackground()) {
					fixLineView.getBackground().setAlpha(0);
				}
			}
			// Same ramp as the mask, over fixBarFadeRange pixels past fadeStartOffset2.
			int delta = y - fadeStartOffset2;
			int alpha = computeAlpha(delta, fixBarFadeRange);
			if (alpha <= MAX_ALPHA) {
				fixBackView.setAlpha(alpha);
				fixShopcarView.setAlpha(alpha);
				if (shopcarCount > 0) {
					// The badge gets a 0 to 1 fraction of the alpha, e.g. 51 gives 0.2.
					fixShopcarNumView.setAlpha(alpha * 1f / MAX_ALPHA);
				}
				fixServiceView.setAlpha(alpha);
				fixShareView.setAlpha(alpha);
				if (null != fixLineView.getBackground()) {
					fixLineView.getBackground().setAlpha(alpha);
				}
			}
			// Only once fully opaque do the right-side icons slide right. E.g. fixBarTranslateMax
			// 40 and delta 100 give (100 - 40) / 5 = 12; a delta of 240 gives 40. The result is
			// kept between 0 and fixBarTranslateMax.
			if (alpha == MAX_ALPHA) {
				int diff = delta - fixBarTranslateMax;
				diff = diff / 5;
				diff = diff < 0 ? 0 : diff;
				diff = diff > fixBarTranslateMax ? fixBarTranslateMax : diff;
				fixShopcarView.setTranslationX(diff);
				fixShopcarNumView.setTranslationX(diff);
				fixServiceView.setTranslationX(diff);
				fixShareView.setTranslationX(diff);
			}
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView v, int l, int y, int oldl, int oldt) {
		// Each scroll updates the floating bar, then the header image, then which tab strip is
		// shown.
		updateFixBar(y);
		updateProductImage(y);// 更新产品图片状态
		updateIntroTab(y); // 更新TAB--商品详情，服务流程，关于我们
	}

	/**
	 * Called from refreshBuyState only after it found a located city, so city is non-null here.
	 * Returns whether that city may buy the product, and shows or hides the buy buttons to match.
	 */
	private boolean checkLocationAvailable() {
		if (null == production) {
			return false;
		}
		Geo city = GeoManager.getLocalLocationCity(this);
		String location = city.getName();

		ArrayList<String> availableCities = production.getAvailableCities();
		// GeoManager decides using the city id, the product's service type and its allowed city
		// list.
		boolean isAvailbleCitie = GeoManager.isLocationCityAvailable(this, city.getId(), production.getServiceType(),
				availableCities);
		if (!isAvailbleCitie) {
			bottomBuyLayout.setBackgroundColor(getResources().getColor(R.color.color_floral_white));
			addShopcarView.setVisibility(View.GONE);
			buyView.setVisibility(View.GONE);

			warningView.setText(getString(R.string.product_cannot_buy, location));
			warningView.setVisibility(View.VISIBLE);
		} else {
			// Restores the white background that the warning states replace with floral white.
			bottomBuyLayout.setBackgroundColor(getResources().getColor(com.zalnetor.views.R.color.white));
			addShopcarView.setVisibility(View.VISIBLE);
			buyView.setVisibility(View.VISIBLE);
			warningView.setVisibility(View.GONE);
		}

		return isAvailbleCitie;
	}

	private void bindProduction() {
		if (null == production) {
			showTip(getString(R.string.product_detail_error_msg));
			return;
		}
		// The header image size and the scroll thresholds are all derived from the display width.
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int w = point.x;

		// Calculate each view's height.
		// 调整图片的高度
		int height = (int) (w * 0.8f);

		screenWidth = w;
		final int margin5dp = DensityUtils.dip2px(this, 5);
		this.margin5dp = margin5dp;
		int outBackHeight = outBackView.getHeight();
		// The mask fade starts where the header bottom meets the back button, e.g. 864 - 120 -
		// 80/2 = 704 for a button with bottom 120 and height 80.
		fadeStartOffset = height - outBackView.getBottom() - outBackHeight / 2;
		// The fade spans the back button's top, its height and 5dp more.
		fadeRange = outBackView.getTop() + outBackHeight + DensityUtils.dip2px(this, 5);
		fixBarFadeRange = DensityUtils.dip2px(this, 30);
		fixBarTranslateMax = (int) getResources().getDimension(R.dimen.product_detail_fix_bar_margin_right);

		android.widget.RelativeLayout.LayoutParams productImageLayout = (android.widget.RelativeLayout.LayoutParams) productImageView
				.getLayoutParams();
		// A width-by-width square is used only when the image has no layout params; existing
		// params are set back unchanged.
		if (null == productImageLayout) {
			productImageLayout = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					w);
		}
		productImageView.setLayoutParams(productImageLayout);

		LayoutParams bgMaskLayout = (LayoutParams) bgMaskView.getLayoutParams();
		if (null == bgMaskLayout) {
			bgMaskLayout = new LayoutParams(LayoutParams.MATCH_PARENT, w);
		}
		// The background mask starts just below the square header area.
		bgMaskLayout.setMargins(0, w, 0, 0);
		bgMaskView.setLayoutParams(bgMaskLayout);

		LayoutParams productImgMaskLayout = (LayoutParams) productImgMaskView.getLayoutParams();
		if (null == productImgMaskLayout) {
			productImgMaskLayout = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		productImgMaskView.setLayoutParams(productImgMaskLayout);

		productImageView.setDefaultImageResId(R.drawable.home_background);
		productImageView.setErrorImageResId(R.drawable.home_background);
		final ArrayList<Picture> pictures = production.getPictures();
		// This fixed URL is loaded when the picture list is null or empty; otherwise the first
		// picture's URL is used.
		String imageUrl = "http://error";
		if (null != pictures && !pictures.isEmpty()) {
			imageUrl = pictures.get(0).getUrl();
		}
		productImageView.loadImage(imageUrl);
		productImgMaskView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Navigator.toPictureViewActivity(getActivity(), pictures);
			}
		});
		serviceType = production.getServiceType();
		int typeTextResId = 0;
		Drawable typeDrawable = null;
		
		// A service type of 0 selects the on-site service text and icon; any other value selects
		// the posting ones.
		if (serviceType==0) {
			typeTextResId = R.string.product_detail_type_service;
			typeDrawable = getResources().getDrawable(R.drawable.ic_product_detail_type_service);
		} else {
			typeTextResId = R.string.product_detail_type_post;
			typeDrawable = getResources().getDrawable(R.drawable.ic_product_detail_type_post);
		}
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first.
		typeDrawable.setBounds(0, 0, typeDrawable.getMinimumWidth(), typeDrawable.getMinimumHeight());
		productTypeView.setCompoundDrawables(typeDrawable, null, null, null);
		productTypeView.setText(typeTextResId);
		// The cart badges are refreshed on each bind.
		updateShopcarCount();
		productNameView.setText(production.getName());
		discountPriceView.setText(getString(R.string.product_detail_money,
				DateUtils.changeStrFromDouble(production.getDiscountPrice())));

		// Sets up the price block; for a flash sale it may also start the countdown.
		updatePrice();
		testerNumView.setText(getString(R.string.check_person_number, production.getTesteeNum()));
		if (production.getIsFasting() == 1) {
			fastView.setVisibility(View.VISIBLE);
		} else {
			fastView.setVisibility(View.GONE);
		}
		serviceChangeView.setVisibility(View.VISIBLE);
		if (serviceType == TYPE_SERVICE) {
			serviceChangeView.setText(R.string.buy_history_service_charge);
		} else {
			serviceChangeView.setText(R.string.buy_history_post_charge);
		}
		// Builds the test item summary. One item gives its name alone. Two to four items are
		// joined with 、 and followed by 等. More than four show only the first four, so [A, B, C]
		// gives A、B、C等. An empty list gives an empty text, so the fallback tip is shown.
		List<TestItem> items = production.getItems();
		int size = 0;
		if (items != null) {
			size = items.size();
			StringBuilder sb = new StringBuilder();
			if (size == 1) {
				sb.append(items.get(0).getName());
			} else {
				if (size <= 4) {
					for (int i = 0; i < size; i++) {
						sb.append(items.get(i).getName());
						if (i < size - 1) {
							sb.append("、");
						} else {
							sb.append("等");
						}
					}
				} else {
					for (int i = 0; i < 4; i++) {
						sb.append(items.get(i).getName());
						if (i < 3) {
							sb.append("、");
						} else {
							sb.append("等");
						}
					}
				}
			}

			if (TextUtils.isEmpty(sb)) {
				testItemView.setText(getString(R.string.custom_product_non_tips));
			} else {
				testItemView.setText(sb);
			}

		} else {
			testItemView.setText(R.string.custom_product_non_tips);
		}

		// For on-site service, the allowed cities come from the product. If the product lists
		// none, the open service cities from GeoManager are used instead, and their names are
		// collected for the grid.
		if (serviceType == TYPE_SERVICE) {
			List<String> cityList = production.getAvailableCities();
			List<String> cityNames = null;
			if (cityList == null || cityList.isEmpty()) {
				List<Geo> openCityGeos = GeoManager.getOpenServiceCityGeo(this);
				if (openCityGeos != null && !openCityGeos.isEmpty()) {
					size = openCityGeos.size();
					cityNames = new ArrayList<String>();
					if (cityList == null) {
						cityList = new ArrayList<String>();
					}
					for (int i = 0; i < size; i++) {
						Geo geo = openCityGeos.get(i);
						cityList.add(String.valueOf(geo.getId()));
						cityNames.add(geo.getName());
					}
				}
			} else {
				cityNames = GeoManager.getAviableCities(this, cityList);
			}

			if (cityAdapter == null) {
				cityAdapter = new AviableCityAdapter(this);
				aviableCitiesGrid.setAdapter(cityAdapter);
			}

			// When no city names are found, the grid and the tips keep whatever visibility they
			// had.
			if (cityNames != null && !cityNames.isEmpty()) {
				cityAdapter.setData(cityNames);
				aviableCitiesGrid.setVisibility(View.VISIBLE);
				postCityTipsView.setVisibility(View.GONE);
				// The grid sits inside a scroll view, so its height is set to fit every row.
				adjustGridHeight(aviableCitiesGrid, cityNames.size());// 调整列表的高度足以显示全部内容
			}

		} else {
			aviableCitiesGrid.setVisibility(View.GONE);
			postCityTipsView.setVisibility(View.VISIBLE);
		}

		// Runs after production is set, so checkLocationAvailable can test the allowed cities.
		refreshBuyState();

		// The view starts unselected, so this first toggle leaves the section marked selected with
		// the up arrow.
		toggleArrow(stretchCityView);

		if (TextUtils.isEmpty(production.getForPeople())) {
			forPeopleLayout.setVisibility(View.GONE);
		} else {
			String forPeople = production.getForPeople();
			forPeopleView.setText(forPeople);

			forPeopleLayout.setVisibility(View.VISIBLE);
			toggleArrow(stretchForPeopleView);
		}

		if (TextUtils.isEmpty(production.getDurationStr())) {
			reportTimeLayout.setVisibility(View.GONE);
		} else {
			String durationStr = production.getDurationStr();
			reportTimeView.setText(durationStr);
			reportTimeLayout.setVisibility(View.VISIBLE);
		}

		// Fills the tab strips and web views, which need production's description.
		initIntroduceView();
	}

	private void updatePrice() {
		// Flash-sale product: the original price is shown struck through, and a countdown runs if
		// an end time exists.
		if (production.isSpecial()) {
			// 优惠商品
			priceLayout.setBackgroundResource(R.color.product_detail_flash_sale_bg);
			countDownLayout.setVisibility(View.VISIBLE);
			marketPriceLayout.setVisibility(View.GONE);
			flashSaleLayout.setVisibility(View.VISIBLE);

			double price = production.getPrice();
			Paint paint = originalPriceView.getPaint();
			paint.setAntiAlias(true);// 抗锯齿
			// Adds the strike-through flag while keeping the paint's other flags.
			paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			originalPriceView.setText(getString(R.string.product_detail_money, DateUtils.changeStrFromDouble(price)));

			specialEndTime = production.getSpecialEndTime();
			if (!TextUtils.isEmpty(specialEndTime)) {
				countDownLayout.setVisibility(View.VISIBLE);
				startCountDown();
			} else {
				countDownLayout.setVisibility(View.GONE);
			}

		} else {
			// 非优惠商品
			// 绑定市场价
			priceLayout.setBackgroundDrawable(null);
			countDownLayout.setVisibility(View.GONE);
			marketPriceLayout.setVisibility(View.VISIBLE);
			flashSaleLayout.setVisibility(View.GONE);

			// The market price is a preformatted string; when it is empty, its row is hidden.
			String marketPrice = production.getMarketPrice();
			if (TextUtils.isEmpty(marketPrice)) {
				marketPriceLayout.setVisibility(View.GONE);
			} else {
				marketPriceLayout.setVisibility(View.VISIBLE);
				Paint paint = marketPriceView.getPaint();
				paint.setAntiAlias(true);// 抗锯齿
				paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				marketPriceView.setText(getString(R.string.product_detail_money, marketPrice));
			}
		}
	}

	public void initIntroduceView() {
		detailTab.setText(R.string.product_detail_details);
		fixDetailTab.setText(R.string.product_detail_details);
		serviceProcessTab.setText(R.string.product_detail_service_process);
		fixServiceProcessTab.setText(R.string.product_detail_service_process);
		aboutUsTab.setText(R.string.product_detail_about_us);
		fixAboutUsTab.setText(R.string.product_detail_about_us);
		// Each web view is created once; later binds only reload the content.
		if (detailWebView == null) {
			detailWebView = createWebView();
			webViewLayout.addView(detailWebView);
		}
		if (serviceWebView == null) {
			serviceWebView = createWebView();
			webViewLayout.addView(serviceWebView);
		}
		if (aboutUsWebView == null) {
			aboutUsWebView = createWebView();
			webViewLayout.addView(aboutUsWebView);
		}
		// The description is HTML from the product and is loaded directly as data.
		detailWebView.loadDataWithBaseURL(null, production.getDescription(), "text/html", "utf-8", null);
		String serviceUrl = CustomProductConfig.getServiceManualUrl(this);
		String aboutUsUrl = CustomProductConfig.getAboutUsUrl();
		// An empty string is loaded when the configured URL is empty.
		serviceWebView.loadUrl(TextUtils.isEmpty(serviceUrl) ? "" : serviceUrl);
		aboutUsWebView.loadUrl(TextUtils.isEmpty(aboutUsUrl) ? "" : aboutUsUrl);

		// On the first bind currentTab is -1, so this selects tab 0, and firstTabSelect stops it
		// from scrolling. On later binds it returns at once because tab 0 is already current.
		selectTab(0);
		detailTab.setSelected(true);
		fixDetailTab.setSelected(true);
	}

	/** 切换箭头状态，并返回当前是否”被选中“ */
	private boolean toggleArrow(TextView textView) {
		// Flips the view's selected state and returns the new state. An unselected view gets the
		// up arrow and true; a selected one gets the down arrow and false.
		boolean isSelected = textView.isSelected();
		Drawable typeDrawable = null;
		if (isSelected) {
			typeDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
		} else {
			typeDrawable = getResources().getDrawable(R.drawable.ic_arrow_up);
		}
		typeDrawable.setBounds(0, 0, typeDrawable.getMinimumWidth(), typeDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, typeDrawable, null);
		textView.setSelected(!isSelected);
		return !isSelected;
	}

	/**
	 * Waits for the next layout, reads the grid's height and multiplies it by the number of rows
	 * of five cities, e.g. 12 cities give ceil(12 / 5) = 3 rows. The listener removes itself after
	 * one run, so the height is not multiplied again on later layouts.
	 */
	private void adjustGridHeight(final GridView gridView, final int size) {
		ViewTreeObserver vto = gridView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int height = gridView.getHeight();
				LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				int num = (int) Math.ceil(size * 1d / 5);
				layoutParams.height = height * num;
				gridView.setLayoutParams(layoutParams);
				// API 16 added removeOnGlobalLayoutListener; older versions only have the other
				// name.
				if (Build.VERSION.SDK_INT >= 16) {
					gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}

		});
	}

	private void updateCountDown() {
		// Keys 1 to 4 of the map hold the days, hours, minutes and seconds left until
		// specialEndTime.
		Map<Integer, Integer> map = DateUtils.getDistanceTime(specialEndTime);
		int day = map.get(1);
		int hour = map.get(2);
		int minute = map.get(3);
		int second = map.get(4);
		// When all four are zero the sale is over: the product is marked non-special, the market
		// price is shown, and the timer stops.
		if (day == 0 && hour == 0 && minute == 0 && second == 0) {
			production.setSpecial(false);
			updatePrice();
			stopCountDown();
			return;
		}
		if (day == 0) {
			dayView.setVisibility(View.GONE);
		} else {
			StringBuilder sb = new StringBuilder();
			// Values below 10 are zero-padded, e.g. 7 is shown as 07.
			if (day < 10) {
				sb.append("0").append(day);
			} else {
				sb.append(day);
			}
			dayView.setText(getString(R.string.product_detail_day, sb));
		}

		StringBuilder hourSb = new StringBuilder();
		StringBuilder minuteSb = new StringBuilder();
		StringBuilder secondSb = new StringBuilder();
		if (hour < 10) {
			hourSb.append("0").append(hour);
		} else {
			hourSb.append(hour);
		}
		if (minute < 10) {
			minuteSb.append("0").append(minute);
		} else {
			minuteSb.append(minute);
		}
		if (second < 10) {
			secondSb.append("0").append(second);
		} else {
			secondSb.append(second);
		}

		hourView.setText(hourSb);
		minuteView.setText(minuteSb);
		secondView.setText(secondSb);
	}

	/**
	 * Any running timer is cancelled first, so at most one timer ticks. The Timer fires at once
	 * and then every 1000 ms on its own thread; each tick posts MSG_COUNTDOWN so the views are
	 * updated on the main thread.
	 */
	private void startCountDown() {
		stopCountDown();
		if (TextUtils.isEmpty(specialEndTime)) {
			return;
		}
		countDownTimer = new Timer();
		countDownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				uiHandler.sendEmptyMessage(MSG_COUNTDOWN);
			}
		}, 0, 1000);
	}

	/**
	 * Also nulls the field, which is how onResume knows to restart the countdown.
	 */
	private void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/******************************************** presenter ********************************************/

	private void loadDetail() {
		// The presenter is null when initViews stopped early because of a missing product id.
		if (presenter == null) {
			return;
		}
		presenter.loadDetail(productId);
	}

	/*********************************************** ONCLICK ***********************************************/

	private void selectTab(int position) {
		// Choosing the tab that is already current does nothing, not even a scroll.
		if (currentTab == position) {
			return;
		}
		currentTab = position;
		switch (position) {
		case 0:
			detailTab.setSelected(true);
			serviceProcessTab.setSelected(false);
			aboutUsTab.setSelected(false);

			fixDetailTab.setSelected(true);
			fixServiceProcessTab.setSelected(false);
			fixAboutUsTab.setSelected(false);

			detailWebView.setVisibility(View.VISIBLE);
			serviceWebView.setVisibility(View.GONE);
			aboutUsWebView.setVisibility(View.GONE);
			break;
		case 1:
			detailTab.setSelected(false);
			serviceProcessTab.setSelected(true);
			aboutUsTab.setSelected(false);

			fixDetailTab.setSelected(false);
			fixServiceProcessTab.setSelected(true);
			fixAboutUsTab.setSelected(false);

			detailWebView.setVisibility(View.GONE);
			serviceWebView.setVisibility(View.VISIBLE);
			aboutUsWebView.setVisibility(View.GONE);
			break;
		case 2:
			detailTab.setSelected(false);
			serviceProcessTab.setSelected(false);
			aboutUsTab.setSelected(true);

			fixDetailTab.setSelected(false);
			fixServiceProcessTab.setSelected(false);
			fixAboutUsTab.setSelected(true);

			detailWebView.setVisibility(View.GONE);
			serviceWebView.setVisibility(View.GONE);
			aboutUsWebView.setVisibility(View.VISIBLE);
			break;
		}
		// Later selections scroll the page so the strip reaches the pinning point. E.g. top 1200
		// and height 100 give a target of 1100, which is past the 1085 threshold, so the pinned
		// strip shows. The first choice of tab 1 or tab 2 posts the scroll after DELAY_MS instead
		// of scrolling at once.
		if (firstTabSelect) {
			firstTabSelect = false;
		} else {
			if (position == 1) {
				if (firstDetailScroll) {
					firstDetailScroll = false;
					uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_TOP, DELAY_MS);
				} else {
					scrollToY(introduceLayout.getTop() - introduceLayout.getMeasuredHeight());
				}
			} else if (position == 2) {
				if (firstAboutScroll) {
					firstAboutScroll = false;
					uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_TOP, DELAY_MS);
				} else {
					scrollToY(introduceLayout.getTop() - introduceLayout.getMeasuredHeight());
				}
			} else {
				scrollToY(introduceLayout.getTop() - introduceLayout.getMeasuredHeight());
			}
		}
	}

	/**
	 * Target of the delayed MSG_SCROLL_TOP posted by selectTab; it computes the same scroll target
	 * as the direct scroll.
	 */
	public void scrollTopIntroduceLayout() {
		if (introduceLayout == null) {
			return;
		}
		scrollToY(introduceLayout.getTop() - introduceLayout.getMeasuredHeight());
	}

	/**
	 * These three handlers select tabs 0, 1 and 2 by index.
	 */
	public void onProductDetail(View v) {
		selectTab(0);
	}

	public void onSeviceProcess(View v) {
		selectTab(1);
	}

	public void onAboutUs(View v) {
		selectTab(2);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	/** 更新购物车数量控件状态 */
	private void updateShopcarCount() {
		// The count is the number of entries in the cart list, capped at 99, e.g. 150 entries show
		// as 99.
		List<ShopCar> list = ShopCarManager.getList();
		if (list == null || list.size() == 0) {
			shopcarCount = 0;
			shopcarNumView.setVisibility(View.GONE);
			fixShopcarNumView.setVisibility(View.GONE);
		} else {
			shopcarNumView.setVisibility(View.VISIBLE);
			// The floating badge is changed only while the floating bar is shown; otherwise
			// updateFixBar sets its visibility the next time the bar appears.
			if (fixBarShown) {
				fixShopcarNumView.setVisibility(View.VISIBLE);
				fixShopcarNumView.setAlpha(1.0f);
			}
			int count = list.size();
			if (count > 99) {
				count = 99;
			}
			shopcarCount = count;
			String text = String.valueOf(count);
			shopcarNumView.setText(text);
			fixShopcarNumView.setText(text);
		}
	}

	/**
	 * On-site service expands or collapses the city grid; other service types toggle the posting
	 * tips instead.
	 */
	public void onStretchCity(View v) {
		boolean toggle = toggleArrow(stretchCityView);
		if (serviceType == TYPE_SERVICE) {
			if (toggle) {
				aviableCitiesGrid.setVisibility(View.VISIBLE);
			} else {
				aviableCitiesGrid.setVisibility(View.GONE);
			}
		} else {
			if (toggle) {
				postCityTipsView.setVisibility(View.VISIBLE);
			} else {
				postCityTipsView.setVisibility(View.GONE);
			}
		}

	}

	public void onStretchForPeople(View v) {
		if (toggleArrow(stretchForPeopleView)) {
			forPeopleView.setVisibility(View.VISIBLE);
		} else {
			forPeopleView.setVisibility(View.GONE);
		}
	}

	/** 打开购物车 */
	public void openShopCart(View v) {
		Navigator.toSettleActivity(getActivity());
		Analytics.onUiShopCart(this);
	}

	/** 加入购物车点击事件 */
	public void onAddShoppingCart(View v) {
		if (null == production) {
			return;
		}
		// The badges are refreshed only when adding to the cart reports success.
		if (ShopCarManager.addToShopCar(this, production.getId())) {
			updateShopcarCount();
		}

	}

	public void onBuy(View v) {
		if (production == null) {
			ToastUtils.showNewToast(this, "产品信息异常");
			return;
		}
		Analytics.onProBuy(this, production.getId());
		// Doctor products go to the doctor purchase screen with the app id; all others go to the
		// settle screen.
		if (productType == TYPE_DOCTOR) {
			BuyDoctorProductActivity.openActivity(getActivity(), production, appId);
		} else {
			Navigator.toSettleActivity(getActivity(), production, null, true);
		}
	}

	public void onShare(View v) {
		if (production == null) {
			return;
		}
		String pictureUrl = null;
		List<Picture> pictures = production.getPictures();
		if (pictures != null) {
			for (Picture picture : pictures) {
				// The share thumbnail is the first picture with type 1 and a non-empty thumb; with
				// none, pictureUrl stays null.
				if (picture.getType() == 1 && !TextUtils.isEmpty(picture.getThumb())) {
					pictureUrl = picture.getThumb();
					break;
				}
			}
		}
		String name = production.getName();
		String url = production.getShareUrl();
		String text = production.getSummary();
		// The share text is the summary, or the product name when the summary is empty.
		if (TextUtils.isEmpty(text)) {
			text = production.getName();
		}
		ShareHelper.showShareBoard(this, name, text, pictureUrl, url, this);
	}

	public void onService(View v) {
		DialogManager.showDialog(getActivity());
	}

	public void onTestItem(View v) {

		if (null == production) {
			return;
		}

		List<TestItem> items = production.getItems();

		Navigator.toProductItemsActivity(this, items);
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		// A page index is used as the tab index.
		selectTab(i);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void loginSucess() {
		// After a successful login, the add to cart is retried; onAddShoppingCart does not use its
		// view argument.
		onAddShoppingCart(null);
	}

	@Override
	public void loginFailed() {

	}

	@Override
	public void onResult(SHARE_MEDIA arg0) {
		if (production != null) {
			Analytics.onProShare(this, production.getId(), arg0);
		}
		ToastUtils.showNewToast(this, "分享成功");
	}

	@Override
	public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		ToastUtils.showNewToast(this, "分享失败");
	}

	@Override
	public void onCancel(SHARE_MEDIA arg0) {
	}

	@Override
	public void onStart(SHARE_MEDIA arg0) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK so it can deliver the outcome to this activity's
		// share callbacks.
		UMShareAPI.get(this)
		.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart count because other screens may have changed it. The countdown
		// restarts only if onPause stopped it, and startCountDown returns at once when there is no
		// end time.
		updateShopcarCount();
		Analytics.onProIn(this, productId);
		if (countDownTimer == null) {
			startCountDown();
		}
		// This also runs before the product has loaded; checkLocationAvailable then returns early.
		refreshBuyState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ticks while the page is not visible; onResume starts them again.
		stopCountDown();
		Analytics.onProOut(this, productId);
	}

	@Override
	protected void onDestroy() {
		// The web views are released before the share SDK and before super.onDestroy.
		releaseWebViews();
		UMShareAPI.get(this).release();
		super.onDestroy();
	}

	/*********************************************** BaseView ***********************************************/

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String msg, int errCode) {
		// On failure the header bar comes back, and an error layout offers a retry through
		// reloadListener.
		showTip(msg);
		showHeaderBar(true);
		// 点击重试
		showErrorLayout(null, 2, reloadListener);
	}

	@Override
	public void onLoadDetailSuccess(Production p) {
		// Hides the header bar and the error layout, then binds the new product.
		showHeaderBar(false);
		hideErrorLayout();
		this.production = p;
		bindProduction();
	}

	/**
	 * Maps distance into a fade to an alpha between 0 and 255. E.g. 50 of 100 gives 127, a
	 * negative distance gives 0, and anything past the range gives 255.
	 */
	private int computeAlpha(int totalHeight, int fadeRange) {
		float percent = 1f * totalHeight / fadeRange;
		int alpha = (int) (MAX_ALPHA * percent);
		alpha = alpha < 0 ? 0 : alpha;
		alpha = alpha > MAX_ALPHA ? MAX_ALPHA : alpha;
		return alpha;
	}

	OnReloadListener reloadListener = new OnReloadListener() {

		@Override
		public void reload() {
			// Without network connectivity, the retry only shows a tip and does not call the
			// presenter.
			if (!NetworkUtil.isConnectivity(getActivity())) {
				showTip(R.string.production_no_netword_toast_tip);
				return;
			}
			ProductDetailActivity.this.loadDetail();
		}
	};
}
