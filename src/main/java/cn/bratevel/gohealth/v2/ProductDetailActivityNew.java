/*
 * Shows one product or one bookable goods item, chosen by the type extra, in a list whose data
 * comes from a ProductDetailLoader. onCreate and onNewIntent both read the id, name and type,
 * build the loader and views, and then load only if the network check passes. The loader reports
 * back through a callback object, and bindHeader then fills the name and a square header image and
 * adds a same-height spacer row so a scroll listener can move the header with the list. For goods,
 * a local broadcast after payment triggers a reload. Cart, buy, book and order actions require a
 * logged-in user and otherwise send the user to login.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.ReceiptRequests;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.CommonTipDialog;
import cn.bratevel.gohealth.views.GONetworkImageView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 产品详情页
 * 
 */
public class ProductDetailActivityNew extends BaseActivity {
	public final static String EXTRA_ID = "KEY_ID";
	public final static String EXTRA_NAME = "KEY_NAME";
	public final static String EXTRA_TYPE = "KEY_TYPE";

	private String productId;
	/**
	 * Set from the intent before loading so the title is not blank while data is still on its way.
	 */
	String productName; // 避免数据未加载时Title显示问题
	private int detailType;
	ProductDetailLoader detailLoader; // 数据管理类
	ProductDetailAdapter adapter; // 数据显示类
	TextView nameView; // 产品名称
	ListView listView; // 产品内容
	View headerView; // Item描述View
	View headerSpacer; // ListView Header占位View，用于头部滑动
	View blankBody; // 空视图
	View contentView; // 主Layout
	View titleBar; // 标题栏，随Header滑动
	TextView titleView; // 标题栏中的产品名称
	/**
	 * Scroll-tracking and refresh state; none of it is read or written in this class.
	 */
	boolean isTouchScrolling;
	int lastScrollTop;
	int touchStartTop;
	int headerHeight;
	boolean refreshing = false;
	private PaySuccessReceiver payReceiver;
	/**
	 * Opens the page in product mode; actionGoodsDetail opens the same page in goods mode.
	 */
	public static Intent actionProductionDetail(Context context, String id, String name) {
		return new Intent(context, ProductDetailActivityNew.class).putExtra(
				EXTRA_ID, id)
				.putExtra(EXTRA_TYPE, ProductDetailLoader.TYPE_PRODUCTION)
				.putExtra(EXTRA_NAME, name);
	}

	public static Intent actionGoodsDetail(Context context, String id, String name) {
		return new Intent(context, ProductDetailActivityNew.class).putExtra(
				EXTRA_ID, id)
				.putExtra(EXTRA_TYPE, ProductDetailLoader.TYPE_GOODS)
				.putExtra(EXTRA_NAME, name);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productId = getIntent().getStringExtra(EXTRA_ID);
		productName = getIntent().getStringExtra(EXTRA_NAME);
		// A missing type falls back to product mode.
		detailType = getIntent().getIntExtra(EXTRA_TYPE, ProductDetailLoader.TYPE_PRODUCTION);
		if (TextUtils.isEmpty(productId)) {
			onBackPressed();
		} else {
			initLoader();
			// The loader and views are built before the network check, so they exist even if the
			// check fails and the reload callback has to retry.
			if(checkNetworkConnection(productName, networkCallback)) {
				loadData();
				if(detailType == ProductDetailLoader.TYPE_GOODS) {
					// The pay receiver is only registered for goods, the only type whose data the
					// receiver reloads.
					payReceiver = new PaySuccessReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("PAY_SUCCESSED_ACTION");
					LocalBroadcastManager.getInstance(getActivity()).registerReceiver(payReceiver, filter);
				}
			}
		}
	}

	private void initLoader() {
		// 初始化数据请求
		detailLoader = new ProductDetailLoader(getActivity(), productId);
		detailLoader.setType(detailType);
		detailLoader.setupInterface(loaderListener);
		// The adapter gets the loader's own item list, so later loader updates show up through
		// this adapter.
		adapter = new ProductDetailAdapter(getActivity(), detailLoader.getItems());
		initViews();
	}
	
	private void loadData() {
		showLoading();
		detailLoader.pullDown();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		productId = intent.getStringExtra(EXTRA_ID);
		productName = intent.getStringExtra(EXTRA_NAME);
		detailType = intent.getIntExtra(EXTRA_TYPE, ProductDetailLoader.TYPE_PRODUCTION);
		if (TextUtils.isEmpty(productId)) {
			onBackPressed();
		} else {
			initLoader();
			if(checkNetworkConnection(productName, networkCallback)) {
				loadData();
				// The superclass call happens only after a successful network check, after the new
				// loader has been built and loading started.
				super.onNewIntent(intent);
			}
		}
	}
	/**
	 * 绑定对应Header
	 */
	protected void bindHeader() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Kept when there is no picture; the error drawable is set to the same default drawable as
		// the placeholder.
		String imageUrl = "http://error";
		// This local shadows the field of the same name, so it only sets the spacer's height; it
		// begins as the header's measured height.
		int headerHeight = headerView.findViewById(R.id.headerview)
				.getMeasuredHeight();
		GONetworkImageView image = (GONetworkImageView) headerView.findViewById(com.zalnetor.views.R.id.image);
		if(detailType == ProductDetailLoader.TYPE_PRODUCTION) {
			nameView.setText(detailLoader.getProduction().getName());
			image.setDefaultBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
			image.setErrorBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
			ArrayList<Picture> pictures = detailLoader.getProduction()
					.getPictures();
			if (pictures != null && !pictures.isEmpty()) {
				imageUrl = pictures.get(0).getUrl();
				pictures.get(0).getWidth();
			}
			ViewGroup.LayoutParams params = headerView.findViewById(
					R.id.headerview).getLayoutParams();
			if (params != null) {
				// The header becomes a square as tall as the screen is wide, for example 1080 by
				// 1080 px on a 1080 px wide screen, and the spacer gets that height.
				params.height = screenWidth;
				headerHeight = screenWidth;
			}
			image.setImageUrl(imageUrl, RequestManager.getImageLoader(getActivity()));
			image.setOnClickListener(new ProductPictureClickListener(this, pictures));
		} else {
			nameView.setText(detailLoader.getGoods().getName());
			image.setDefaultBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
			image.setErrorBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
			// Goods keep their pictures on the production they wrap.
			ArrayList<Picture> pictures = detailLoader.getGoods()
					.getProduction().getPictures();
			if (pictures != null && !pictures.isEmpty()) {
				imageUrl = pictures.get(0).getUrl();
				pictures.get(0).getWidth();
			}
			ViewGroup.LayoutParams params = headerView.findViewById(
					R.id.headerview).getLayoutParams();
			if (params != null) {
				params.height = screenWidth;
				headerHeight = screenWidth;
			}
			image.setImageUrl(imageUrl, RequestManager.getImageLoader(getActivity()));
			image.setOnClickListener(new ProductGalleryClickListener(this, pictures));
		}

		// A blank header row the height of the image keeps the first real row below the header
		// that the scroll listener moves.
		headerSpacer = new View(getActivity());
		headerSpacer.setMinimumHeight(headerHeight);
		listView.addHeaderView(headerSpacer);
		listView.setOnScrollListener(new HeaderScrollListener2(this, screenWidth));
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		contentView = getLayoutInflater().inflate(
				R.layout.v2_activity_product_detail_new, null);
		nameView = (TextView) contentView.findViewById(R.id.text_name);
		// The name view also serves as the title, so setting one sets both.
		titleView = nameView;
		titleBar = contentView.findViewById(R.id.title_bar);
		listView = (ListView) contentView.findViewById(R.id.list_content);
		headerView = contentView.findViewById(R.id.headerview);
		blankBody = contentView.findViewById(R.id.blankBody);
		listView.setDividerHeight(0);
		// A null name is shown as an empty string until the loader delivers the real one.
		nameView.setText(productName == null ? "" : productName);
		// 设置Layout
		setContentView(contentView);
	}

	ProductDetailLoader.ProductDetailCallback loaderListener = new ProductDetailViewCallback(this);

	// 网络连接失败时的重新加载回调
	ReloadCallback networkCallback = new ProductDetailReloadListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.onDestroy();
		}
		// The receiver is unregistered only if it was registered, which is only for goods whose
		// network check passed.
		Runtime.getRuntime().gc();
		if(payReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payReceiver);
		}
		super.onDestroy();
	}

	// 加入购物车
	public void addShoppingCart(View v) {
		if (detailLoader != null) {
			if (!UserManager.isUserLogin(this)) {
				Navigator.toLoginActiviy(this);
				return;
			}
			ShopCar item = new ShopCar();
			item.setProductionId(detailLoader.getProduction().getId());
			// The tip is shown only when ShopCarManager.add returns true.
			if (ShopCarManager.add(this, item)) {
				showTip(R.string.shop_car_add_success_tip);
			}
		}
	}

	// 立即购买
	public void onBuy(View view) {
		if (UserManager.isUserLogin(getActivity())) {
			// The loader's production is converted to the network model type by a JSON round trip
			// before going to the settle screen.
			Navigator.toSettleActivity(getActivity(), JsonUtils.fromJson(JsonUtils.toJSONString(detailLoader.getProduction()), cn.bratevel.gohealth.module.network.model.Production.class), null, true);
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}

	// 商品预约
	public void onBook(View view) {
		if (UserManager.isUserLogin(getActivity())) {
			// Booking goes ahead only when the goods state is 1; otherwise the tap does nothing.
			if(detailLoader.getGoods().getState() == 1) {
				// Service type 0 with a service charge first asks the user to confirm paying the
				// fee; all other goods go straight to booking.
				if (detailLoader.getGoods().getServiceType() == 0 && detailLoader.getGoods().isServiceCharge()) {
					showServiceChargeDialog();
				} else {
					Navigator.toBookActivity(getActivity(), JsonUtils.fromJson(JsonUtils.toJSONString(detailLoader.getGoods()), cn.bratevel.gohealth.module.network.model.Goods.class));
				}
			}
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}
	
	private void showServiceChargeDialog() {
		// 展示支付服务费的dialog
		CommonTipDialog commonTipDialog = new CommonTipDialog(getActivity());
		commonTipDialog.setAllStr("",
				"您预约的商品需要支付服务费用，是否继续？",
				"取消", "支付");
		commonTipDialog.setOnModelDialogClickListener(new ProductDetailDialogListener(this));
		commonTipDialog.hideTitle();
		commonTipDialog.show();
	}

	// 点击分享
	public void onShare(View v) {

	}

	// 创建订单
	protected void requestReceipt() {
		if (UserManager.isUserLogin(getActivity())) {
			showLoading();
			try {
				JSONObject data = RequestUtils.getBasicJsonObject(getActivity());
				// Type 2 with goodsId creates an order for this goods id; any error while building
				// the JSON is only printed.
				data.put("type", 2);
				data.put("goodsId", productId);
				ReceiptRequests.createReceipt(data, new MakingOrderResponseListener(this),
						new ProductDetailErrorListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}
	
	class PaySuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only lets this action through, but the action and the goods type are
			// still checked before reloading.
			if(intent.getAction().equals("PAY_SUCCESSED_ACTION")) {
				// 支付成功，重新从网络获取数据
				if(detailType == ProductDetailLoader.TYPE_GOODS) {
					detailLoader.pullDown();
				}
			}
		}
		
	}
}
