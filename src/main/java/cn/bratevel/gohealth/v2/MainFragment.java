/*
 * Builds the home screen: a pull-to-refresh list whose header holds a banner pager, four
 * navigation buttons and a row of middle ads, plus a title bar and a floating "more" button.
 * onCreateView reads the screen width, decodes the shared bitmaps, wires the views in initViews,
 * and starts a presenter that is given a MainPresenterCallback wrapping this fragment. initBanner,
 * addMiddleAds and setCategory fill the header from data passed in by callers. The decoded bitmaps
 * are static, so all instances share them. onDestroyView recycles them and also clears the cached
 * pager and nav buttons, so the next view hierarchy looks them up again.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.fragments.BaseFragment;
import cn.bratevel.gohealth.presenter.MallListPresenterNewN;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.GONetworkImageView;
import cn.bratevel.gohealth.views.MyListView;
import cn.bratevel.gohealth.views.wheelview.GOParallaxNetworkImageView;

import com.obsarix.android.abo.R;

import org.jsoup.helper.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 主内容Fragment
 * 
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

	// 广告图大小的ration
	final float bannerHeightRatio = 0.75f;
	/**
	 * Middle ads are a quarter of the screen width tall, and banners use 0.75 of it. On a
	 * 1080px-wide screen that gives 270px ads and 810px banners.
	 */
	final float adHeightRatio = 0.25f;
	View contentView;
	MyListView listView;
	MainListAdapter listAdapter;
	View titleView;
	View moreView;
	TextView titleText;
	ImageView titleBackground;
	ViewPager bannerPager;
	View nav1Button;
	View nav2Button;
	View nav3Button;
	View nav4Button;
	private ImageView danglingMoreButton;
	View headerView;
	View transparentBackground;

	MallListPresenterNewN presenter;
	/**
	 * Set in onCreateView from the display width before initViews runs. Every banner, ad and
	 * header height is derived from it, so it must be set before any of them is built.
	 */
	int screenWidth = 0;
	/**
	 * initViews replaces this with the banner height plus 100dp; the value 40 applies only until
	 * then.
	 */
	int headerHeight = 40;

	final static int[] bannerDrawableIds = {
			R.drawable.home_banner_green, R.drawable.home_banner_blue,
			R.drawable.home_banner_orange, R.drawable.home_banner_red,
			R.drawable.home_banner_pink, R.drawable.home_banner_cyan,
			R.drawable.home_banner_violet, R.drawable.home_banner_purple,
			R.drawable.home_banner_cambridge_blue,
			R.drawable.home_banner_vermilion };
	/**
	 * Static, with one decoded drawable per id in bannerDrawableIds order. loadBanners refills it
	 * and onDestroyView recycles its bitmaps.
	 */
	protected static ArrayList<BitmapDrawable> bannerBitmaps;
	private static BitmapDrawable defaultBitmap;
	static final ArrayList<String> urls = new ArrayList<String>();

	String tag = "MainFragment";

	public MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.v2_activity_main, container,
				false);
		// The default display's width is given in pixels for the current orientation.
		screenWidth = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// The placeholder must be decoded before any network image view receives it as its default
		// or error drawable. Decoding happens only when the field is null, so the next view
		// creation after onDestroyView loads it again.
		loadDefaultBitmap(getActivity());
		loadBanners(getActivity(), bannerDrawableIds);
		initViews(contentView);
		loadData();
		return contentView;
	}
	
	/**
	 * 刷新列表
	 */
	public void refresh() {
		if (listView != null) {
			// post delays the refresh task until the list's message queue runs it. Nothing happens
			// if the view has not been created yet.
			listView.post(new AutoRefreshTask(this));
		}

	}

	/**
	 * 加载数据，产生MallListPresenter
	 */
	private void loadData() {
		// A new presenter is built on each view creation and given the callback held in
		// mallListView, then loaded without forcing.
		presenter = new MallListPresenterNewN(activity);
		presenter.setupInterface(mallListView);
		presenter.load(false);
	}

	@Override
	public void onResume() {
		// onCreateView normally runs first and sets the presenter, so this branch is usually
		// skipped and a resume does not reload the data.
		if (presenter == null) {
			presenter = new MallListPresenterNewN(activity);
			presenter.setupInterface(mallListView);
			presenter.load(false);
		}
		super.onResume();
	}

	/**
	 * This field initializer runs when the fragment is constructed, so the callback already exists
	 * when loadData passes it to the presenter.
	 */
	MallListPresenterNewN.MallListView mallListView = new MainPresenterCallback(this);

	@SuppressLint("NewApi")
	private void initViews(View view) {

		if (view != null) {
			// The floating more button starts hidden; setCategory makes it visible once a category
			// name is known.
			danglingMoreButton = (ImageView) view.findViewById(R.id.dangling_more);
			danglingMoreButton.setVisibility(View.GONE);
			danglingMoreButton.setOnClickListener(this);
			titleView = view.findViewById(R.id.Titleview);
			moreView = titleView.findViewById(R.id.more);
			titleText = (TextView) titleView
					.findViewById(com.zalnetor.views.R.id.title);
			titleBackground = (ImageView) titleView.findViewById(R.id.imgBg);
			titleView.setVisibility(View.GONE);
			listView = (MyListView) view.findViewById(R.id.Listview);

			ArrayList<ProductionPackage> items = new ArrayList<ProductionPackage>();

			listAdapter = new MainListAdapter(items, getActivity(), screenWidth);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 去掉滚动动时的阴影;
			LayoutInflater layoutInflater = LayoutInflater
					.from(getActivity());
			headerView = layoutInflater.inflate(R.layout.v2_header, null);

			ViewPager viewpager = (ViewPager) headerView
					.findViewById(R.id.viewpager);

			((LinearLayout.LayoutParams) viewpager.getLayoutParams()).height = (int) (screenWidth * 0.75f);// 设置viewpager的高度

			// For example, a 1080px width gives an 810px banner; at density 3, 100dp adds 300px,
			// for a header height of 1110. The transparent background and the header content both
			// take this height.
			int bannerHeight = (int) (screenWidth * bannerHeightRatio);
			headerHeight = bannerHeight + DensityUtils.dip2px(getActivity(), 100.0F);

			transparentBackground = headerView
					.findViewById(R.id.BgViewTransparent);
			((RelativeLayout.LayoutParams) transparentBackground.getLayoutParams()).height = headerHeight;

			RelativeLayout headerContent = (RelativeLayout) headerView
					.findViewById(R.id.MainRelativeLayout);

			((LinearLayout.LayoutParams) headerContent.getLayoutParams()).height = headerHeight;//设置MainRelativeLayout的高度

			//设置透明度渐变背景组件
			listView.setHeaderTransparent(transparentBackground);
			listView.setHeader(headerView, headerHeight);

			// The header is added before setAdapter because older ListView versions throw when a
			// header is added after the adapter. Passing false makes the header not selectable.
			listView.addHeaderView(headerView, null, false);
			listView.setAdapter(listAdapter);
			listView.setTitleView(titleView);

			// 去掉divider
			listView.setDividerHeight(0);
			// Only pull-down refresh is enabled, so the list never loads another page from the
			// bottom.
			listView.setPullLoadEnable(false);// 不能加载更多
			listView.setXListViewListener(new ListRefreshListener(this));
			listView.setOnScrollListener(new HeaderScrollListener(this));

		}

	}

	
	/**
	 * 添加中间的广告
	 * @param view
	 * @param items
	 */
	protected void addMiddleAds(View view, ArrayList<AdItem> items) {

		LinearLayout middleLayout = (LinearLayout) view
				.findViewById(R.id.MiddleAdLayout);

		// Existing ad views are removed first, so a repeated call replaces the middle ads instead
		// of adding to them.
		middleLayout.removeAllViews();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < items.size(); i++) {
			final AdItem adItem = items.get(i);

			View convertView = inflater.inflate(
					R.layout.v2_product_ad_item, null);
			GOParallaxNetworkImageView parallaxNetworkImageView = (GOParallaxNetworkImageView) convertView
					.findViewById(com.zalnetor.views.R.id.image);

			((RelativeLayout.LayoutParams) parallaxNetworkImageView.getLayoutParams()).height = (int) (adHeightRatio * screenWidth);
			parallaxNetworkImageView.setTag(adItem);
			parallaxNetworkImageView.setOnClickListener(new AdClickListener(this));

			// A positive local image id shows the bundled home_ad background and skips both the
			// network loader and the placeholder.
			if (adItem.getMedia().getLocalImageId() > 0) {
				parallaxNetworkImageView
						.setBackgroundResource(R.drawable.home_ad);
			} else {
				String url = null;
				// Media type 1 uses the full URL and type 2 the thumbnail. Any other type leaves
				// url null, which goes to the blank branch below.
				switch (adItem.getMedia().getType()) {
				case 1:
					url = adItem.getMedia().getUrl();
					break;
				case 2:
					url = adItem.getMedia().getThumb();
					break;
				}
				parallaxNetworkImageView
						.setDefaultBitmapDrawable(defaultBitmap);
				parallaxNetworkImageView.setErrorBitmapDrawable(defaultBitmap);
				if (StringUtil.isBlank(url)) {
					parallaxNetworkImageView.setImageUrl("http://error",
							RequestManager.getImageLoader(getActivity()));
				} else {
					parallaxNetworkImageView.setImageUrl(url,
							RequestManager.getImageLoader(getActivity()));
				}
			}

			middleLayout.addView(convertView);
		}

	}

	ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
	final void initBanner(View view, ArrayList<AdItem> items) {
		// A null view or a null or empty list returns early and leaves the current banner pages as
		// they are.
		if (view == null || items == null || items.size() == 0) {
			return;
		}
		// The pager and nav buttons are looked up once per view hierarchy (onDestroyView clears
		// them), and click listeners are attached only on that lookup.
		if (bannerPager == null) {
			bannerPager = (ViewPager) view.findViewById(R.id.viewpager);
		}

		// Builds a fresh page view for each ad, in list order, on every call; the pager then
		// receives a new adapter over these pages.
		ArrayList<View> mViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < items.size(); i++) {
			final AdItem adItem = items.get(i);

			View convertView = inflater.inflate(
					R.layout.v2_banner_view_item, null);
			GONetworkImageView networkImageView = (GONetworkImageView) convertView
					.findViewById(com.zalnetor.views.R.id.image);

			((LinearLayout.LayoutParams) networkImageView.getLayoutParams()).height = (int) (bannerHeightRatio * screenWidth);
			networkImageView.setTag(adItem);
			networkImageView.setOnClickListener(new AdClickWithoutTitleListener(this));
			networkImageView.setDefaultBitmapDrawable(defaultBitmap);
			networkImageView.setErrorBitmapDrawable(defaultBitmap);
			String url = null;
			switch (adItem.getMedia().getType()) {
			case 1:
				url = adItem.getMedia().getUrl();
				break;
			case 2:
				url = adItem.getMedia().getThumb();
				break;
			}
			if (StringUtil.isBlank(url)) {
				networkImageView.setImageUrl("http://error",
						RequestManager.getImageLoader(getActivity()));
			} else {
				networkImageView.setImageUrl(url, RequestManager.getImageLoader(getActivity()));
			}
			mViews.add(convertView);
		}

		MyPagerAdapter pagerAdapter = new MyPagerAdapter(mViews);
		bannerPager.setAdapter(pagerAdapter);

		// After the adapter is swapped, the pager is reset to show the first ad.
		bannerPager.setCurrentItem(0);

		if (nav1Button == null) {
			nav1Button = view.findViewById(R.id.Nav1);
			nav1Button.setOnClickListener(this);
		}
		if (nav2Button == null) {
			nav2Button = view.findViewById(R.id.Nav2);
			nav2Button.setOnClickListener(this);
		}
		if (nav3Button == null) {
			nav3Button = view.findViewById(R.id.Nav3);
			nav3Button.setOnClickListener(this);
		}
		if (nav4Button == null) {
			nav4Button = view.findViewById(R.id.Nav4);
			nav4Button.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(final View v) {
		// Handles the floating more button and the four nav buttons, each opening its own screen;
		// clicks from any other id do nothing.
		switch (v.getId()) {

		case R.id.dangling_more:// 显示更多按钮。
			onDanglingMore();
			break;
			
		case R.id.Nav1:
			Navigator.toBookNurseActivity(getActivity());
			break;
		case R.id.Nav2:
			Navigator.toReportQueryActivity(getActivity());
			break;
			
		case R.id.Nav3:
			Navigator.toCustomPackagesActivity(getActivity(), 0, -1, null, null, null);
			break;
			
		case R.id.Nav4:
			Navigator.toScanActivity(getActivity());
			break;

		}
	}
	
	
	
	public boolean isTitleTop() {
		// True once the title bar is visible. initViews hides it at first and hands it to the list
		// through setTitleView.
		return (titleView != null && titleView.getVisibility() == View.VISIBLE);
	}

	private String categoryName;// 当前的产品种类名称
	/**
	 * 设置当前的产品种类，并显示更多按钮
	 * @param categoryName
	 */
	final void setCategory(String categoryName) {
		this.categoryName = categoryName;
		// If this is called before initViews, only the name is stored, and the button stays hidden
		// when initViews later creates it.
		if(danglingMoreButton!=null){
			danglingMoreButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击查看更多的时候，进入产品列表
	 */
	public void onDanglingMore() {
		// Opening the product list needs a non-empty tabItems list and a category name; otherwise
		// the tap does nothing.
		if (tabItems == null || tabItems.size() == 0
				|| TextUtils.isEmpty(categoryName)) {
			return;
		}
		Navigator.toProductListActivity(getActivity(),
				tabItems, categoryName);
	}
	
	/**
	 * Decodes a raw resource as RGB_565, which uses 2 bytes per pixel instead of the 4 used by
	 * ARGB_8888 and has no alpha. It returns null for a null context or an id of 0 or less. The
	 * stream is closed in finally even if decoding throws, and errors from closing are ignored.
	 */
	public static BitmapDrawable getBitmapDrawableFromResourceId(Context ctx,
			int resId) {
		BitmapDrawable bitmapDrawable = null;
		if (ctx == null || resId <= 0) {
			return bitmapDrawable;
		}
		Resources res = ctx.getResources();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = res.openRawResource(resId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		bitmapDrawable = new BitmapDrawable(res, bitmap);
		return bitmapDrawable;
	}

	protected static void loadBanners(Context ctx, int[] resIds) {
		if (ctx == null || resIds == null || resIds.length <= 0) {
			return;
		}
		// Reuses the existing list object after clearing it. Entries are added in the order of
		// resIds, so index i holds the drawable for resIds[i].
		if (bannerBitmaps == null) {
			bannerBitmaps = new ArrayList<BitmapDrawable>(resIds.length);
		} else {
			bannerBitmaps.clear();
		}
		for (int i = 0; i < resIds.length; i++) {
			bannerBitmaps.add(getBitmapDrawableFromResourceId(ctx, resIds[i]));
		}
	}

	private static void loadDefaultBitmap(Context ctx) {
		// Decodes only when no placeholder is held, so a second instance's onCreateView reuses the
		// same drawable.
		if (ctx != null && defaultBitmap == null) {
			defaultBitmap = getBitmapDrawableFromResourceId(ctx,
					R.drawable.blank_blank);
		}
	}

	public static BitmapDrawable getDefaultBitmapDrawable() {
		return defaultBitmap;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling these makes initBanner look up the pager and nav buttons, and attach their
		// listeners, again on the next view.
		bannerPager = null;
		nav1Button = null;
		nav2Button = null;
		nav3Button = null;
		nav4Button = null;
		// The bitmap is recycled and the field nulled, so loadDefaultBitmap decodes a new one.
		if (defaultBitmap != null) {
			Bitmap bitmap = defaultBitmap.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			defaultBitmap = null;
		}
		if (bannerBitmaps != null) {
			for (BitmapDrawable bitmapDrawable : bannerBitmaps) {
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// The list object is kept but emptied, so loadBanners can refill it.
			bannerBitmaps.clear();

		}
	}
	
}
