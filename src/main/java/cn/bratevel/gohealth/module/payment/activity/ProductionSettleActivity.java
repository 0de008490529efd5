/*
 * Builds a checkout list of purchase rows (a catalogue product, saved shop-car products or
 * user-assembled sets of test items) and lets the user check rows, change counts and extras, pick
 * a city and coupons, then submit the checked rows as a receipt. Static intent factories choose
 * the settle type and flags; onCreate reads them, builds the views and, once logged in, loadByType
 * fills receiptItems while addItemView appends a matching row view to itemViews at the same index.
 * Presenter callbacks such as onLoadProSuccess, onLoadCouponSuccess and onLoadPriceSuccess feed
 * products, coupons and server prices back, and many edits end with updateCouponState followed by
 * updatePriceSummary. The coupon panel only refreshes once both couponsLoaded and productsLoaded
 * are set, and pendingItem together with totalPriceView marks which row the next price answer
 * updates. Test-item lists delivered by onNewIntent either add a row or edit selectedItem,
 * depending on editMode.
 */
package cn.bratevel.gohealth.module.payment.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ReceiptManager;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.SettleCouponActivity;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.module.payment.presenter.SettlePresenter;
import cn.bratevel.gohealth.module.payment.presenter.SettlePresenterImpl;
import cn.bratevel.gohealth.module.statistics.Analytics;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.obsarix.util.ToastUtils;
import com.obsarix.persistent.po.Geo;
import com.google.zxing.qr_codescan.MipcaActivityCapture;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付  结算
 */
public class ProductionSettleActivity extends BaseActivity implements LoginCallback, SettleView
{
	/**
	 * 是否允许购物车
	 */
	private static final String ALLOW_SHOP_CAR_KEY = "KEY_ALLOW_SHOP_CAR";
	/**
	 * 是否允许修改数量key
	 */
	private static final String ALLOW_ADD_NUMBER_KEY = "KEY_ALLOW_ADD_NUMBER";

	/**
	 * 结算类型 直接购买商品
	 */
	public static final int TYPE_PRODUCT = 0;
	/**
	 * 结算类型-从购物车来
	 */
	public static final int TYPE_SHOP_CAR = 1;
	/**
	 * 结算类型-自定义项目
	 */
	public static final int TYPE_CUSTOM = 2;

	/**
	 * 对象数据标签
	 */
	public static final String EXTRA_DATA = "DATA";
	/**
	 * 价格标签
	 */
	public static final String EXTRA_PRICE = "price";
	/**
	 * 单据类型标签
	 */
	public static final String EXTRA_TYPE = "type";
	/**
	 * 卖家标签
	 */
	public static final String EXTRA_SELLER_ID = "KEY_SELLERID";
	/**
	 * 医生标签
	 */
	public static final String EXTRA_DOCTOR_ID = "KEY_DOCTORID";
	/**
	 * 是否允许自定义标签
	 */
	public static final String ALLOW_CUSTOM_KEY = "KEY_ALLOW_CUSTOM";

	/**
	 * 已选择优惠券 key
	 */
	public static final String CHECKED_COUPON_KEY = "key_data_checked_coupon";
	/**
	 * 刷新优惠券广播动作
	 */
	public static final String UPDATE_COUPON_ACTION = "broadcast_update_coupon";

	public static final int REQUEST_RESERVED = 0x411;
	/**
	 * 扫描优惠券请求码
	 */
	public static final int REQUEST_SCAN = 0x422;
	/**
	 * 优惠券请求码
	 */
	public static final int REQUEST_COUPON = 0x200;
	/**
	 * 选择城市请求码
	 */
	public static final int REQUEST_CITY = 0x201;

	/**
	 * 优惠券过滤code-剔除不相关商品的优惠券
	 */
	public static final int COUPON_FILTER_PRODUCTS = 0x300;
	/**
	 * 优惠券过滤code-剔除没有范围的优惠券
	 */
	public static final int COUPON_FILTER_NONE = 0x301;

	/**
	 * Created in onCreate with this activity as its view; its answers come back through the
	 * SettleView methods at the end of the class, such as onLoadProSuccess and onLoadPriceSuccess.
	 */
	private SettlePresenter presenter;
	/**
	 * 支付类型
	 */
	private int settleType;

	/**
	 * 卖家ID
	 */
	private String sellerId;

	/**
	 * Read from EXTRA_DOCTOR_ID and sent as doctorId in the receipt request only when non-empty;
	 * null when the launching intent carried none.
	 */
	private String doctorId;
	/**
	 * 是否允许自定义
	 */
	private boolean allowCustom;
	/**
	 * 是否允许加入购物车
	 */
	private boolean allowShopCar;
	/**
	 * 是否允许增加数量
	 */
	private boolean allowAddNumber;
	/**
	 * 购物车数据
	 */
	private List<ShopCar> shopCars;

	/**
	 * 最近添加的条目数据
	 */
	private ReceiptItem pendingItem;

	/**
	 * 当前编辑的单品
	 */
	private ReceiptItem selectedItem;
	/**
	 * 当前城市数据
	 */
	private Geo city;
	/**
	 * 单品小条目view列表
	 */
	private  List<ViewGroup> itemViews = new ArrayList<ViewGroup>();

	/**
	 * 已选择的优惠券
	 */
	private  List<Coupon> checkedCoupons = new ArrayList<Coupon>();

	/**
	 * 所有优惠券
	 */
	private List<Coupon> allCoupons = new ArrayList<Coupon>();
	/**
	 * 可用优惠券数据
	 */
	private List<Coupon> availableCoupons = new ArrayList<Coupon>();
	/**
	 * 优惠券动作，接受者
	 */
	private CouponUpdateReceiver couponReceiver;
	/**
	 * 订单列表
	 */
	private List<ReceiptItem> receiptItems = new ArrayList<ReceiptItem>();

	/**
	 * 编辑模式 0->添加项目  1->编辑项目
	 */
	private int editMode = 0;
	/**
	 * 商品总价格条目
	 */
	private TextView totalPriceView;

	/**
	 * 全选复选框
	 */
	private TextView selectAllView;
	/**
	 * 优惠后价格view
	 */
	private TextView payPriceView;
	/**
	 * 折后优惠view
	 */
	private TextView discountPriceView;

	/**
	 * 省份城市视图
	 */
	private TextView cityView;
	/**
	 * 可用优惠卷数量UI
	 */
	private TextView vouchersNumView;
	/**
	 * 折后便宜金额UI
	 */
	private TextView discountMoneyView;

	/**
	 * 确认  && 编辑框
	 */
	private TextView confirmView;
	/**
	 * Filled by a scan result in onActivityResult or typed by the user; its trimmed text is sent
	 * as discountCode when not blank.
	 */
	private EditText couponCodeEdit;
	/**
	 *优惠码布局
	 */
	private View couponCodeLayout;
	/**
	 * Holds the row views in the same order as itemViews and receiptItems; every add or remove
	 * touches all three so that index i means the same row in each.
	 */
	private ViewGroup productsLayout;
	/**
	 * 空数据布局
	 */
	private View blankLayout;
	/**
	 * 购物车空提示文字
	 */
	private View shopCarTipView;

	/**
	 * 优惠券是否加载完毕
	 */
	private boolean couponsLoaded;
	/**
	 * 物品是否加载完毕
	 */
	private boolean productsLoaded;

	/**
	 * 购物车入口
	 *
	 * @param context ctx
	 * @return Intent
	 */
	public static Intent actionFromShopCar(Context context)
	{
		/**
		 * 一、结算类型 TYPE_SHOP_CAR，
		 * 二、支持购物车操作
		 */
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		// No EXTRA_DATA is put here, so loadByType builds every row from the ShopCarManager list.
		intent.putExtra(EXTRA_TYPE, TYPE_SHOP_CAR);
		intent.putExtra(ALLOW_SHOP_CAR_KEY, true);
		return intent;
	}


	/**
	 * 立即购买、结算入口
	 *
	 * @param context    context
	 * @param production production
	 * @return Intent
	 */
	public static Intent actionFromProduct(Context context, Production production, String sellerId, boolean allowShopCar)
	{
		/**
		 * 一、结算类型 TYPE_PRODUCT
		 * 二、所传物品 PRODUCTION
		 * 三、是否支持购物车 allowShopCar
		 */
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		// loadByType falls through from the product case into the shop-car case, so a true
		// allowShopCar also adds the saved shop-car products below this one.
		intent.putExtra(EXTRA_TYPE, TYPE_PRODUCT);
		intent.putExtra(ALLOW_SHOP_CAR_KEY, allowShopCar);
		intent.putExtra(EXTRA_DATA, production);
		// Only non-empty ids are stored, so readIntent sees null otherwise and the receipt request
		// omits sellerId.
		if (!TextUtils.isEmpty(sellerId))
		{
			intent.putExtra(EXTRA_SELLER_ID, sellerId);
		}
		return intent;
	}

	/**
	 * 商品详情入口
	 *
	 * @param context    context
	 * @param production production
	 * @return Intent
	 */
	public static Intent actionFromNotAllowCustomDisableShopCar(Context context, Production production, String sellerId)
	{
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_PRODUCT);
		intent.putExtra(EXTRA_DATA, production);
		if (!TextUtils.isEmpty(sellerId))
		{
			intent.putExtra(EXTRA_SELLER_ID, sellerId);
		}
		/**
		 * 详情跳转禁用自定义
		 */
		intent.putExtra(ALLOW_CUSTOM_KEY, false);
		// With both flags false the title has no custom-item button and loadByType adds only the
		// passed product, since shopCars becomes null.
		intent.putExtra(ALLOW_SHOP_CAR_KEY, false);
		return intent;
	}

	/**
	 * 禁用自定义、购物车及修改数量的入口
	 * @param context
	 * @param production
	 * @param doctorId
	 * @return
	 */
	public static Intent actionFromNotAllowCustomDisableShopCarDisableAddNumber(Context context, Production production, String doctorId)
	{
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_PRODUCT);
		intent.putExtra(EXTRA_DATA, production);
		if (!TextUtils.isEmpty(doctorId))
		{
			intent.putExtra(EXTRA_DOCTOR_ID, doctorId);
		}
		/**
		 * 详情跳转禁用自定义
		 */
		intent.putExtra(ALLOW_CUSTOM_KEY, false);
		intent.putExtra(ALLOW_SHOP_CAR_KEY, false);
		// False here hides each row's num_layout in addItemView, so the count stays at 1 for this
		// entry.
		intent.putExtra(ALLOW_ADD_NUMBER_KEY, false);
		return intent;
	}


	/**
	 * Same as the previous factory except that quantity stays editable, because
	 * ALLOW_ADD_NUMBER_KEY is left to its default of true.
	 */
	public static Intent actionFromNotAllowCustomDisableShopCarForDoctorID(Context context, Production production, String doctorId)
	{
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_PRODUCT);
		intent.putExtra(EXTRA_DATA, production);
		if (!TextUtils.isEmpty(doctorId))
		{
			intent.putExtra(EXTRA_DOCTOR_ID, doctorId);
		}
		/**
		 * 详情跳转禁用自定义
		 */
		intent.putExtra(ALLOW_CUSTOM_KEY, false);
		intent.putExtra(ALLOW_SHOP_CAR_KEY, false);
		return intent;
	}




	/**
	 * 用户自定义入口
	 *
	 * @param context
	 * @param list    参数列表
	 * @param price   价格
	 * @return
	 */
	public static Intent actionFromCustom(Context context, ArrayList<TestItem> list,
										  ItemPriceData price)
	{
		/**
		 * 一、结算类型 TYPE_CUSTOM
		 * 二、所传物品 PRODUCTION
		 */
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		// With a price supplied, addCustomItem uses it directly and sends no price request.
		intent.putExtra(EXTRA_TYPE, TYPE_CUSTOM);
		intent.putExtra(EXTRA_DATA, list);
		intent.putExtra(EXTRA_PRICE, price);
		return intent;
	}

	/**
	 * 医生自定义入口
	 *
	 * @param context
	 * @param list
	 *
	 * @return
	 */
	public static Intent actionFromCustom(Context context, ArrayList<TestItem> list)
	{
		/**
		 * 一、结算类型 TYPE_CUSTOM
		 * 二、所传物品 PRODUCTION
		 */
		Intent intent = new Intent(context, ProductionSettleActivity.class);
		// No EXTRA_PRICE here, so addCustomItem finds a null price and asks the server through
		// requestItemPrice.
		intent.putExtra(EXTRA_TYPE, TYPE_CUSTOM);
		intent.putExtra(EXTRA_DATA, list);
		return intent;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// readIntent must run before initViews, which reads allowCustom and settleType to set up
		// the title bar.
		readIntent();
		initViews();
		// The presenter must exist before loadByType, since product, coupon and price loads all go
		// through it.
		presenter = new SettlePresenterImpl(this, this);
		// The city is known before any row is built, so isAvailableInCity can judge each row as it
		// is added; a null city treats every row as available.
		city = GeoManager.getLocalLocationCity(this);
		// false only writes the city name; no rows exist yet, so nothing needs re-checking.
		refreshSettleView(false);
		setLoginListener(this);
		// When the user is not logged in, loading and receiver registration wait for loginSucess,
		// and loginFailed leaves the screen.
		if (checkLogin())
		{
			loadByType(settleType);
			//注册优惠券刷新广播接收器
			registerCouponReceiver();
		}
	}





	private void readIntent()
	{
		Intent intent = getIntent();
		// Defaults: type 0 is TYPE_PRODUCT, the shop car is off, quantity editing and custom items
		// are on, and seller and doctor ids are null when absent.
		settleType = intent.getIntExtra(EXTRA_TYPE, 0);
		sellerId = intent.getStringExtra(EXTRA_SELLER_ID);
		doctorId = intent.getStringExtra(EXTRA_DOCTOR_ID);
		allowShopCar = intent.getBooleanExtra(ALLOW_SHOP_CAR_KEY, false);
		allowAddNumber = intent.getBooleanExtra(ALLOW_ADD_NUMBER_KEY, true);
		allowCustom = intent.getBooleanExtra(ALLOW_CUSTOM_KEY, true);
	}

	protected void initViews()
	{
		setContentView(R.layout.v2_activity_obligation);
		showHeaderBar(true);
		cityView = (TextView) findViewById(R.id.tv_city);
		selectAllView = (TextView) findViewById(R.id.tv_selectAll);
		// All-select starts highlighted; updateSelectAllState later sets it from the rows.
		selectAllView.setSelected(true);
		discountPriceView = (TextView) findViewById(R.id.tv_discountPrice);
		payPriceView = (TextView) findViewById(R.id.tv_payPrice);
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		couponCodeEdit = (EditText) findViewById(R.id.et_couponsCode);

		couponCodeLayout = findViewById(R.id.couspon_code_layout);
		vouchersNumView = (TextView) findViewById(R.id.tv_vouchersNum);
		discountMoneyView = (TextView) findViewById(R.id.tv_discountMoney);
		productsLayout = (LinearLayout) findViewById(R.id.ll_products);
		blankLayout = findViewById(R.id.blank_layout);
		shopCarTipView = findViewById(R.id.shopcar_tip);
		// allowCustom decides whether the right title button exists; setTitleByType only wires a
		// handler for the product and custom types.
		if (allowCustom)
		{
			setRightTextVisible(true);
			setTitleByType(settleType);
		} else
		{
			setMiddleText("结算");
			/* 不允许自定义 */
			setRightTextVisible(false);
			setRightAreaClickable(false);
		}
	}

	/**
	 * 刷新结算信息
	 *
	 * @param hasChangeCity 是否有更改城市
	 */
	private void refreshSettleView(boolean hasChangeCity)
	{
		// With no city nothing is written and cityView keeps its layout text.
		if (city == null)
		{
			return;
		}
		cityView.setText(city.getName());
		// Availability is only recomputed after a city change; the loop pairs receiptItems.get(i)
		// with itemViews.get(i), so both lists must stay the same length.
		if (!hasChangeCity)
		{
			return;
		}
		ReceiptItem item;
		ViewGroup itemView;
		for (int i = 0; i < receiptItems.size(); i++)
		{
			item = receiptItems.get(i);
			item.setAvailable(isItemAvailable(item));
			itemView = itemViews.get(i);
			updateItemState(itemView, item);
		}
		// The all-select box and the coupon panel are refreshed before the totals, because
		// setCouponsVisible may drop chosen coupons that the summary would otherwise still
		// subtract.
		updateSelectAllState();
		updateCouponState();
		/**子项更新，同时更新价格*/
		updatePriceSummary();
	}

	/***
	 * 更新子项状态，选择城市之后调用
	 * @param itemView
	 * @param item
	 */
	private void updateItemState(View itemView, ReceiptItem item)
	{
		LinearLayout layoutProduct = (LinearLayout) itemView.findViewById(R.id.product_item_layout);
		LinearLayout layoutCustom = (LinearLayout) itemView.findViewById(R.id.custom_item_layout);
		View checkBox = itemView.findViewById(R.id.check_box);
		View tipAvailable = itemView.findViewById(R.id.tv_unAvailableTips);
		TextView tvSwitchTestTtem = (TextView) itemView.findViewById(R.id.tv_switchTestTtem);
		View addItemView = itemView.findViewById(R.id.tv_addItem);
		// An available row becomes clickable but keeps its own checked flag; an unavailable row is
		// forced unchecked in both model and box, so caculateTotalPrice and the coupon filter skip
		// it.
		if (item.isAvailable())
		{
			tipAvailable.setVisibility(View.GONE);
			tvSwitchTestTtem.setVisibility(View.VISIBLE);
			layoutCustom.setVisibility(View.VISIBLE);
			checkBox.setSelected(item.isChecked());
			checkBox.setClickable(true);
			// The tag holds the visibility last chosen by the expand toggle in addItemView;
			// View.VISIBLE is 0, so only a row the user expanded shows its included tests again.
			if (((Integer)layoutProduct.getTag()) == 0)
			{
				layoutProduct.setVisibility(View.VISIBLE);
			}
			else
			{
				layoutProduct.setVisibility(View.GONE);
			}
			if (allowCustom)
			{
				addItemView.setVisibility(View.VISIBLE);
			}
			else
			{
				addItemView.setVisibility(View.GONE);
			}
		}
		else
		{
			tipAvailable.setVisibility(View.VISIBLE);
			checkBox.setSelected(false);
			/** 不可以购买*/
			item.setChecked(false);
			checkBox.setClickable(false);
			tvSwitchTestTtem.setVisibility(View.GONE);
			addItemView.setVisibility(View.GONE);
			layoutProduct.setVisibility(View.GONE);
			layoutCustom.setVisibility(View.GONE);
		}
	}




	/**
	 * Product rows use the product's city list; custom rows are available only if every test item
	 * not marked isAvailableAll is available in the current city, stopping at the first that is
	 * not. A null row or a row with neither product nor items is unavailable. Example: items X
	 * (available everywhere) and Y (not offered in the city) give false at Y.
	 */
	private boolean isItemAvailable(ReceiptItem item)
	{
		if (item == null)
		{
			return false;
		}
		Production production = item.getProduction();
		ArrayList<TestItem> items = item.getItems();
		boolean isAvailable = false;
		if (production != null)
		{
			isAvailable = isAvailableInCity(item.getServiceType(), production.getAvailableCities());
		} else if (items != null)
		{
			isAvailable = true;
			TestItem testItem;
			for (int i = 0; i < items.size(); i++)
			{
				testItem = items.get(i);
				if (!testItem.isAvailableAll())
				{
					isAvailable = isAvailableInCity(item.getServiceType(), testItem.getAvailableCities());
				}
				if (!isAvailable)
				{
					break;
				}
			}
		}
		return isAvailable;
	}

	private void registerCouponReceiver()
	{
		// Registered on the local broadcast manager only after login; each UPDATE_COUPON_ACTION
		// broadcast reloads the coupon list.
		couponReceiver = new CouponUpdateReceiver();
		IntentFilter filter = new IntentFilter(UPDATE_COUPON_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(couponReceiver, filter);
	}

	private void unregisterCouponReceiver()
	{
		// Guarded on null because registration only happens after a login, while onDestroy calls
		// this either way.
		if (couponReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(couponReceiver);
		}
	}

	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this delivery rather than the launching
		// intent.
		setIntent(intent);
		ArrayList<TestItem> items = (ArrayList<TestItem>) intent.getSerializableExtra(EXTRA_DATA);
		// editMode is 0 after onRightClick and 1 after a row's add-item button, which also stores
		// that row in selectedItem.
		if (editMode == 0)
		{
			/* 添加项目*/
			if (items != null && items.size() > 0)
			{
				addCustomItem(items, (ItemPriceData) intent.getSerializableExtra(EXTRA_PRICE));
				updateSelectAllState();
			}
		} else
		{
			/* 编辑原有项目 */
			int index = receiptItems.indexOf(selectedItem);
			// selectedItem may have been removed since it was chosen, in which case the delivery
			// is ignored.
			if (index == -1)
			{ //当前项数据不存在
				return;
			}
			// An empty selection removes a custom row outright, since it has nothing left to buy,
			// but resets a product row to its bare product price with no extras.
			if (items == null || items.size() == 0)
			{
				if (TextUtils.isEmpty(selectedItem.getProductionId()))
				{
					productsLayout.removeView(itemViews.get(index));
					receiptItems.remove(index);
					itemViews.remove(index);
				} else
				{
					selectedItem.setItemCodes(null);
					selectedItem.setItems(null);
					selectedItem.setPrice(selectedItem.getProduction().getDiscountPrice());
					refreshItemView(index, selectedItem);
				}
			} else
			{
				// priceData is read for every non-empty list, so this branch needs EXTRA_PRICE in
				// the intent.
				ItemPriceData priceData = (ItemPriceData) intent.getSerializableExtra(EXTRA_PRICE);
				String itemCodes = "";
				String name = "";
				double price = 0;
				// Names and codes are comma-joined and the extras' discount prices summed; codes
				// A1 and B2 priced 20 and 30 give A1,B2 and 50.
				for (int i = 0; i < items.size(); i++)
				{
					name += items.get(i).getFullName();
					itemCodes += items.get(i).getCode();
					if (i < items.size() - 1)
					{
						itemCodes += ",";
						name += ",";
					}
					price += items.get(i).getDiscountPrice();
				}
				/* UI 数据刷新 */
				if (selectedItem.getProductionId() != null)
				{
					// A product row costs its product price plus the extras (100 + 50 = 150 with
					// the example above) and keeps its product name; a custom row takes the server
					// price and the joined names.
					selectedItem.setPrice(selectedItem.getProduction().getDiscountPrice() + price);
				} else
				{
					selectedItem.setPrice(priceData.getPrice());
					selectedItem.setName(name);
				}
				selectedItem.setPriceDesc(priceData.getDesc());
				selectedItem.setItemCodes(itemCodes);
				selectedItem.setItems(items);
				// An edited row is checked again, and refreshItemView rebuilds its extras list
				// with fresh delete handlers.
				selectedItem.setChecked(true);

				refreshItemView(index, selectedItem);
			}
		}
		// Both the add and edit paths end by refreshing the coupon panel and then the totals.
		updateCouponState();
		updatePriceSummary();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_SCAN)
			{ //二维码扫描码
				// The scanner returns its text under the result key; it only fills the code box
				// and is sent later with the receipt.
				String scanRstl = data.getExtras().getString("result");
				if (scanRstl != null)
				{
					couponCodeEdit.setText(scanRstl);
				}
			} else if (requestCode == REQUEST_COUPON)
			{ //优惠券
				// The chosen coupons are replaced wholesale and only the totals are redrawn; the
				// coupon count view is left as it was.
				checkedCoupons = (ArrayList<Coupon>) data.getSerializableExtra(CHECKED_COUPON_KEY);
				updatePriceSummary();
			} else if (requestCode == REQUEST_CITY)
			{
				Geo geo = (Geo) data.getSerializableExtra("GEO_KEY");
				// Only a different city id triggers a refresh; passing true re-checks every row's
				// availability, the coupon panel and the totals.
				if (geo != null && (city == null || city.getId() != geo.getId()))
				{
					city = geo;
					refreshSettleView(true); //同时更新价格
				}
			}
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		unregisterCouponReceiver();
	}

	@Override public void loginSucess()
	{
		// Does the loading and receiver registration that onCreate skipped when the user was not
		// yet logged in.
		loadByType(settleType);
		registerCouponReceiver();
	}

	@Override public void loginFailed()
	{
		// Leaves the screen through onBackPressed, which also sets RESULT_OK.
		onBackPressed();
	}

	private void setTitleByType(int type)
	{
		// TYPE_PRODUCT and TYPE_CUSTOM share a branch that shows the custom-item button wired to
		// onRightClick; TYPE_SHOP_CAR only sets its title and no right-button text or handler.
		switch (type)
		{
		case TYPE_PRODUCT:
		case TYPE_CUSTOM:
			setMiddleText("结算");
			setRightText(getString(R.string.title_custom_item));
			setRightOnClick(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					onRightClick(v);
				}
			});
			break;
		case TYPE_SHOP_CAR:
			setMiddleText("购物车");
			break;
		}
	}

	private void loadByType(int type)
	{
		// Fills receiptItems for the settle type and starts the coupon load once product rows are
		// in place.
		Intent intent = getIntent();
		switch (type)
		{
		case TYPE_PRODUCT:
			Production production = (Production) intent.getSerializableExtra(EXTRA_DATA);
			// A product entry without its product closes the screen at once.
			if (production == null)
			{
				finish();
				return;
			}
			// No break follows: the product case falls into the shop-car case, which adds saved
			// shop-car products when allowShopCar is set and otherwise only finishes loading.
			addProductItem(production);
		case TYPE_SHOP_CAR:
			// A null or empty shop car takes the default path: with a product row already present
			// it marks products loaded and starts the coupon load, and with none it shows the
			// empty layout.
			shopCars = allowShopCar ? ShopCarManager.getList() : null;
			if (shopCars == null || shopCars.size() == 0)
			{ //0或者-1,走默认逻辑
				if (receiptItems.size() <= 0)
				{ //物品0条
					setEmptyVisible(true);
				} else
				{
					productsLoaded = true;
					loadCoupons();
				}
				updatePriceSummary();

			} //购物车大于0，则请求物品
			else
			{ //过滤已经在结算数据里的购物车数据
				// Shop-car entries for products already listed are dropped so they are not shown
				// twice; the break leaves the inner loop right after the removal, before its
				// iterator advances again.
				for (ReceiptItem item : receiptItems)
				{
					for (ShopCar shopCar : shopCars)
					{
						if (shopCar.getProductionId().equals(item.getProductionId()))
						{
							shopCars.remove(shopCar);
							break;
						}
					}
				}
				if (shopCars.size() > 0)
				{
					// Remaining entries are fetched from the server; onLoadProSuccess builds their
					// rows and sets productsLoaded.
					requestProductList(shopCars);
				} else
				{
					productsLoaded = true;
					updatePriceSummary();
				}
				// Coupons are requested right away either way; setCouponsVisible waits until both
				// load flags are set.
				loadCoupons();
			}
			break;
		case TYPE_CUSTOM:
			// A custom entry must carry at least one test item; otherwise a tip shows and the
			// screen closes.
			ArrayList<TestItem> list = (ArrayList<TestItem>) intent.getSerializableExtra(EXTRA_DATA);
			if (list == null || list.isEmpty())
			{
				showTip("检测项目为空");
				finish();
			} else
			{
				ItemPriceData price = (ItemPriceData) getIntent().getSerializableExtra(EXTRA_PRICE);
				// When EXTRA_PRICE is absent, addCustomItem asks the server for the price and
				// onLoadPriceSuccess fills it in.
				addCustomItem(list, price);
				updatePriceSummary();
				productsLoaded = true;
				loadCoupons();
			}
			break;
		}
	}

	/**
	 * 请求物品列表
	 *
	 * @param shopCars 购物车数据，
	 */
	private void requestProductList(List<ShopCar> shopCars)
	{
		// Builds a comma list that starts with a comma: ids A and B give ",A,B". This string is
		// the only argument passed to loadProductionList.
		StringBuilder builder = new StringBuilder();
		builder.append(",");
		int shopCarLen = shopCars.size();
		for (int i = 0; i < shopCarLen; i++)
		{
			builder.append(shopCars.get(i).getProductionId());
			if (i != shopCarLen - 1)
			{
				builder.append(",");
			}
		}
		presenter.loadProductionList(builder.toString());
	}

	/**
	 * 选择城市事件监听器
	 *
	 * @param view
	 */
	public void onChooseCity(View view)
	{
		// The picked city comes back in onActivityResult under REQUEST_CITY, read from the GEO_KEY
		// extra.
		Navigator.toCityActivityForResult(this, 7, REQUEST_CITY);
	}

	/**
	 * 空选择
	 *
	 * @param view
	 */
	public void onGotoMain(View view)
	{
		gotoMainTab(0);
	}

	/**
	 * 选择购买
	 *
	 * @param view
	 */
	public void onBuyProduct(View view)
	{
		gotoMainTab(1);
	}

	/**
	 * 跳转首页 Tab
	 *
	 * @param tabIndex
	 */
	private void gotoMainTab(int tabIndex)
	{
		MainFragmentActivity.gotoIndexTab(this, tabIndex, true);
	}

	/**
	 * 物品是否支持当前城市
	 *
	 * @param serviceType
	 * @param cities
	 * @return
	 */
	private boolean isAvailableInCity(int serviceType, List<String> cities)
	{
		// Without a known city every row counts as available; otherwise GeoManager decides from
		// the city id, the row's service type and the city list.
		if (city == null)
		{
			return true;
		}
		return GeoManager.isLocationCityAvailable(this, city.getId(), serviceType, cities);
	}

	/**
	 * 添加单品-数据
	 *
	 * @param item
	 */
	private void addProductItem(Production item)
	{
		if (item == null)
		{
			return;
		}
		// pendingItem is set to each new row; a price answer that arrives later is applied to
		// whatever pendingItem holds at that moment.
		pendingItem = new ReceiptItem();
		pendingItem.setName(item.getName());
		pendingItem.setProductionId(item.getId());
		// A direct product starts with count 1 and its discount price, and is checked only if
		// available in the current city.
		pendingItem.setCount(1);
		pendingItem.setPrice(item.getDiscountPrice());
		pendingItem.setProduction(item);
		pendingItem.setServiceType(item.getServiceType());
		boolean isAvailable = isAvailableInCity(item.getServiceType(), item.getAvailableCities());
		pendingItem.setAvailable(isAvailable);
		pendingItem.setChecked(isAvailable);
		// The model is appended before addItemView so the row and its view get the same index in
		// receiptItems and itemViews.
		receiptItems.add(pendingItem);
		addItemView(pendingItem);
	}

	/**
	 * 添加自定义项目
	 *
	 * @param items
	 */
	private void addCustomItem(ArrayList<TestItem> items, ItemPriceData price)
	{
		if (items == null || items.isEmpty())
		{
			return;
		}
		// Hides the empty layout because a row is about to appear, which matters when an add
		// arrives through onNewIntent after every row was removed.
		blankLayout.setVisibility(View.GONE);
		String itemCodes = "";
		String name = "";
		boolean isAvailable = true;
		// The whole row uses the first item's type as its service type for every availability
		// check.
		int serviceType = items.get(0).getType();
		pendingItem = new ReceiptItem();
		pendingItem.setServiceType(serviceType);
		for (int i = 0; i < items.size(); i++)
		{
			TestItem testItem = items.get(i);
			itemCodes += testItem.getCode();
			name += testItem.getFullName();
			if (i < items.size() - 1)
			{
				itemCodes += ",";
				name += ",";
			}

			/** 计算物品可用性 */
			if (!testItem.isAvailableAll() && isAvailable)
			{
				// Once one item fails, isAvailable stays false and later items skip the city
				// check.
				isAvailable = isAvailableInCity(pendingItem.getServiceType(), testItem.getAvailableCities());
			}
		}
		pendingItem.setName(name);
		pendingItem.setItemCodes(itemCodes);
		pendingItem.setCount(1);
		if (price != null)
		{
			pendingItem.setPrice(price.getPrice());
			pendingItem.setPriceDesc(price.getDesc());
		}
		pendingItem.setItems(items);
		pendingItem.setAvailable(isAvailable);
		pendingItem.setChecked(isAvailable);
		receiptItems.add(pendingItem);
		addItemView(pendingItem);
		// The price request is sent only after addItemView, because requestItemPrice finds the
		// row's price view through the row's index in itemViews.
		if (price == null)
		{
			requestItemPrice(pendingItem);
		}
	}

	/**
	 * 添加购物车项item数据
	 *
	 * @param item
	 * @param production
	 */
	private void addShopCarItem(ShopCar item, Production production)
	{
		if (item == null)
		{
			return;
		}
		// Unlike a direct product, the row keeps the quantity saved in the shop car; production
		// must be the matched product, since its name, price and cities are read.
		pendingItem = new ReceiptItem();
		pendingItem.setName(production.getName());
		pendingItem.setProductionId(item.getProductionId());
		pendingItem.setCount(item.getCount());
		pendingItem.setPrice(production.getDiscountPrice());
		pendingItem.setProduction(production);
		pendingItem.setServiceType(production.getServiceType());
		boolean isAvailable = isAvailableInCity(production.getServiceType(), production.getAvailableCities());
		pendingItem.setAvailable(isAvailable);
		pendingItem.setChecked(isAvailable);
		receiptItems.add(pendingItem);
		addItemView(pendingItem);
	}

	@Override public void onRightClick(View view)
	{
		super.onRightClick(view);
		// Mode 0 makes the next onNewIntent add a new custom row instead of editing selectedItem;
		// the picker opens with service type -1 and no preset codes.
		editMode = 0;
		Navigator.toCustomPackagesActivity(getActivity(), 1, -1, null, null, null);
	}

	public void onScan(View view)
	{
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		// The scanned text returns to onActivityResult under REQUEST_SCAN.
		startActivityForResult(intent, REQUEST_SCAN);
	}

	private void setEmptyVisible(boolean isCommand)
	{
		// isCommand true also shows the shop-car tip and false hides it; the blank layout is shown
		// in both cases.
		if (!isCommand && shopCarTipView != null)
		{
			shopCarTipView.setVisibility(View.GONE);
		} else
		{
			shopCarTipView.setVisibility(View.VISIBLE);
		}
		if (blankLayout != null)
		{
			blankLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新优惠券状态（是否需要显示）
	 */
	private void updateCouponState()
	{
		// Collects the discount type of each checked product row; checked custom rows add nothing.
		// The AND from getAvailableCouponsType then sets coupon visibility from bit 2 and code-box
		// visibility from bit 1. Example: checked rows of types 3 and 2 give 2, so coupons stay
		// and the code box hides; no checked product gives all bits set and shows both.
		int type;
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < receiptItems.size(); i++)
		{
			ReceiptItem item = receiptItems.get(i);
			if (!item.isChecked()) //未选中
			{
				continue;
			} else
			{
				Production production = item.getProduction();
				if (production != null)
				{
					list.add(production.getDiscountType());
				}
			}
		}
		type = getAvailableCouponsType(list);
		setCouponsVisible(isAvailableCoupon(type));
		setCouponCodeVisible(isAvailableCouponCode(type));
	}

	/**
	 * 添加子条目view
	 *
	 * @param item
	 */
	private void addItemView(final ReceiptItem item)
	{
		ViewGroup itemView;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated with no parent and added to itemViews and productsLayout, so its index matches
		// the item the caller has just appended to receiptItems.
		itemView = (ViewGroup) inflater.inflate(R.layout.v2_settle_common_item, null);
		itemViews.add(itemView);
		productsLayout.addView(itemView);

		final TextView title = (TextView) itemView.findViewById(R.id.tv_title);
		// totalPriceView is pointed at this newest row's price view; onLoadPriceSuccess writes
		// there unless requestItemPrice retargets it.
		totalPriceView = (TextView) itemView.findViewById(R.id.tv_price);
		LinearLayout layoutProduct = (LinearLayout) itemView.findViewById(R.id.product_item_layout);
		final View checkBox = itemView.findViewById(R.id.check_box);
		View layoutItem = itemView.findViewById(R.id.layout_product);
		final TextView textNumber = (TextView) itemView.findViewById(R.id.text_number);
		RoundedLocalImageView imageHead = (RoundedLocalImageView) itemView.findViewById(R.id.iv_image);
		TextView tvPriceDesc = (TextView) itemView.findViewById(R.id.tv_priceDesc);


		if (!TextUtils.isEmpty(item.getPriceDesc()))
		{
			tvPriceDesc.setText(item.getPriceDesc());
		} else
		{
			tvPriceDesc.setVisibility(View.GONE);
		}

		// The tag records the expand state, collapsed at first, so updateItemState can restore it
		// after a city change.
		layoutProduct.setTag(View.GONE);

		imageHead.setDefaultImageResId(R.drawable.ic_square_blank);
		imageHead.setErrorImageResId(R.drawable.ic_square_blank);


		String imageUrl = null;
		// The image is the first picture's thumbnail, else its full url, else the shared
		// custom-product default; custom rows have no product and always use the default.
		Production production = item.getProduction();
		if (production != null)
		{
			List<Picture> headPictures = production.getPictures();
			if (headPictures != null && !headPictures.isEmpty())
			{
				Picture picture = headPictures.get(0);
				if (TextUtils.isEmpty(picture.getThumb()))
				{
					imageUrl = picture.getUrl();
				} else
				{
					imageUrl = picture.getThumb();
				}
			}

		}
		if (TextUtils.isEmpty(imageUrl))
		{
			imageUrl = CustomProductConfig.getCustomPrdDefaultUrl();
		}
		imageHead.loadImage(imageUrl);

		title.setText(item.getName());
		totalPriceView.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(item.getPrice())));
		// Quantity controls are hidden only for entries that pass ALLOW_ADD_NUMBER_KEY as false.
		itemView.findViewById(R.id.num_layout).setVisibility(allowAddNumber ?View.VISIBLE : View.GONE);
		textNumber.setText(String.valueOf(item.getCount()));
		/**  长按监听 */
		layoutItem.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// A long press asks before removing the row; returning false leaves the event
				// unconsumed.
				confirmRemoveItem(item);
				return false;
			}
		});
		final View tipAvailable = itemView.findViewById(R.id.tv_unAvailableTips);
		final TextView tvSwitchTestTtem = (TextView) itemView.findViewById(R.id.tv_switchTestTtem);
		final View addItemView = itemView.findViewById(R.id.tv_addItem);
		/** check 复选框监听,注意可以更新操作 */
		checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The box's selected state mirrors the checked flag; after a toggle the all-select
				// box, coupon panel and totals follow in that order.
				boolean newState = !checkBox.isSelected();
				checkBox.setSelected(newState);
				item.setChecked(newState);
				updateSelectAllState();
				updateCouponState();
				updatePriceSummary();
			}
		});
		final LinearLayout finalLayoutProduct = layoutProduct;
		tvSwitchTestTtem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Drawable at;
				// isShown drives the toggle and the tag mirrors the new visibility for
				// updateItemState; the arrow points down when collapsed and up when expanded.
				if (finalLayoutProduct.isShown())
				{
					finalLayoutProduct.setVisibility(View.GONE);
					finalLayoutProduct.setTag(View.GONE);
					/**更新图标 ^ */
					at = getResources().getDrawable(R.drawable.ic_arrow_down);
					at.setBounds(0, 0, at.getMinimumWidth(), at.getMinimumHeight());
					tvSwitchTestTtem.setCompoundDrawables(null, null, at, null);
				} else
				{
					finalLayoutProduct.setVisibility(View.VISIBLE);
					finalLayoutProduct.setTag(View.VISIBLE);
					/**更新图标 ^ */
					at = getResources().getDrawable(R.drawable.ic_arrow_up);
					at.setBounds(0, 0, at.getMinimumWidth(), at.getMinimumHeight());
					tvSwitchTestTtem.setCompoundDrawables(null, null, at, null);
				}
			}
		});

		/** addItemView 监听，跳转套餐列表*/
		addItemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{ //添加检测项，切换编辑模式
				// Mode 1 with selectedItem set tells onNewIntent to rewrite this row rather than
				// add one.
				editMode = 1;
				selectedItem = item;
				Production production = item.getProduction();

				/** 添加项目 所有选中项目的条形码 */
				ArrayList<TestItem> items;
				String[] output = null;
				// output lists the codes of tests already in the product and itemsIn the row's
				// extra codes from its comma list; either stays null when there is nothing to
				// pass.
				if (production != null && (items = item.getProduction().getItems()) != null
						&& items.size() > 0)
				{
					output = new String[items.size()];
					for (int i = 0; i < items.size(); i++)
					{
						output[i] = items.get(i).getCode();
					}
				}

				/** 编辑项目 自定义项目 条形码*/
				String[] itemsIn = null;
				if (item.getItemCodes() != null)
				{
					String itemCodes = item.getItemCodes();
					if (itemCodes != null)
					{
						itemsIn = itemCodes.split(",");
					}
				}

				/** 缓存*/
				TestItemCart.getInstance().getTestItems().clear();
				// The shared TestItemCart was just emptied and is refilled with this row's extras,
				// so the picker starts from them.
				if (item.getItems() != null)
				{
					TestItemCart.getInstance().getTestItems().addAll(item.getItems());
				}
				/** 跳转套餐列表 */
				Navigator.toCustomPackagesActivity(getActivity(), 1,
						item.getServiceType(), output, itemsIn, item.getProductionId() != null ?
								item.getProductionId() : null);
			}
		});

		// The product's own tests are listed without delete buttons; the extras get lines that can
		// each be deleted.
		addProductSubItems(finalLayoutProduct, item);
		addCustomSubItems(itemView, title, item);

		// An available row is checked regardless of the flag the caller set, while an unavailable
		// one is forced unchecked and locked.
		if (item.isAvailable())
		{
			tipAvailable.setVisibility(View.GONE);
			tvSwitchTestTtem.setVisibility(View.VISIBLE);
			checkBox.setSelected(true);
			checkBox.setClickable(true);
			item.setChecked(true);
			if (allowCustom)
			{
				addItemView.setVisibility(View.VISIBLE);
			}
			else
			{
				addItemView.setVisibility(View.GONE);
			}
		}
		else
		{
			tipAvailable.setVisibility(View.VISIBLE);
			tvSwitchTestTtem.setVisibility(View.GONE);
			addItemView.setVisibility(View.GONE);
			checkBox.setSelected(false);
			checkBox.setClickable(false);
			item.setChecked(false);
		}
		/** 数量减 */
		itemView.findViewById(R.id.iv_reduce).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The count never drops below 1; a press at 1 does nothing.
				int num = item.getCount() - 1;
				if (num >= 1)
				{
					textNumber.setText(String.valueOf(num));
					item.setCount(num);
					updateCouponState();
					updatePriceSummary();
				}
			}
		});
		/** 数量加 */
		itemView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The count has no upper bound; each press redraws the coupon panel, since solo
				// coupons depend on the summed count, and then the totals.
				int num = item.getCount() + 1;
				textNumber.setText(String.valueOf(num));
				item.setCount(num);
				updateCouponState();
				updatePriceSummary();
			}
		});
	}




	/**
	 * Adds one name line per test included in the row's product; a row with no product or an empty
	 * test list adds nothing.
	 */
	private void addProductSubItems(ViewGroup productLayout, ReceiptItem item)
	{
		if(item.getProduction() == null || item.getProduction().getItems() == null ||
				item.getProduction().getItems().isEmpty())
		{
			return;
		}
		for(TestItem testItem : item.getProduction().getItems())
		{
			LinearLayout itemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.v2_settle_item_product_view, null);
			TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
			itemName.setText(testItem.getFullName());
			productLayout.addView(itemView);
		}
	}

	/**
	 * Adds a line with name, price and delete button for each extra test in the row; the delete
	 * handlers edit item, its views and the row lists directly.
	 */
	private void addCustomSubItems(final ViewGroup itemView, final TextView title, final ReceiptItem item)
	{
		if(item.getItems() == null || item.getItems().size() <= 0)
		{
			return;
		}
		final LinearLayout customItemLayout = (LinearLayout) itemView.findViewById(R.id.custom_item_layout);
		for (final TestItem testItem : item.getItems())
		{
			/**
			 * 用户对当前item的自定义扩展检测项目依次添加条目
			 *
			 */
			final View customItemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.v2_settle_item_custom_view, null);
			customItemLayout.addView(customItemView);
			TextView itemName = (TextView) customItemView
					.findViewById(R.id.item_name);
			itemName.setText(testItem.getFullName());
			TextView itemPrice = (TextView) customItemView
					.findViewById(R.id.item_price);
			itemPrice
					.setText(getString(
							R.string.purchase_order_total_price,
							DateUtils.changeStrFromDouble(testItem
									.getDiscountPrice())));

			customItemView.findViewById(R.id.btn_delete).setOnClickListener(
					new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// The line goes first and the extra's price is taken off at once, so
							// the totals drawn below already leave it out while a server price
							// request is pending.
							customItemLayout.removeView(customItemView);
							item.setPrice(item.getPrice()
									- testItem.getDiscountPrice());
							// The code is removed from the comma list by value, first occurrence
							// only: A1,B2,C3 minus B2 gives A1,C3.
							String[] temp = item.getItemCodes().split(",");
							List<String> itemCodes = new ArrayList<>();
							for (int i = 0; i < temp.length; i++)
							{
								itemCodes.add(temp[i]);
							}
							itemCodes.remove(testItem.getCode());
							String finalItemCodes = "";
							for (int i = 0; i < itemCodes.size(); i++)
							{
								finalItemCodes += itemCodes.get(i);
								if (i < itemCodes.size() - 1)
								{
									finalItemCodes += ",";
								}
							}
							item.setItemCodes(finalItemCodes);
							item.getItems().remove(testItem);

							/* 更新描述 */
							temp = item.getName().split(",");
							// The row name is trimmed the same way by the extra's full name; a
							// name that does not contain it stays as it is.
							List<String> descTemp = new ArrayList<>();
							for (int i = 0; i < temp.length; i++)
							{
								descTemp.add(temp[i]);
							}
							descTemp.remove(testItem.getFullName());
							String desc = "";
							for (int i = 0; i < descTemp.size(); i++)
							{
								desc += descTemp.get(i);
								if (i < descTemp.size() - 1)
								{
									desc += ",";
								}
							}
							item.setName(desc);
							// A custom row with no extras left has nothing to buy and is removed
							// from both lists and the layout; the empty layout appears if it was
							// the last row.
							if (TextUtils.isEmpty(item.getProductionId())
									&& item.getItems().size() == 0)
							{
								receiptItems.remove(item);
								productsLayout.removeView(itemView);
								itemViews.remove(itemView);
								if (receiptItems.size() == 0)
								{
									setEmptyVisible(false);
								}
								updateSelectAllState();
								updateCouponState();
								updatePriceSummary();
								return;
							}
							// A row with extras left is re-priced by the server through
							// requestItemPrice; a product row without any takes its product price.
							if (!item.getItems().isEmpty()) {
								requestItemPrice(item);
							}else {
								item.setPrice(item.getProduction().getDiscountPrice());
								((TextView) itemView.findViewById(R.id.tv_price))
										.setText(getString(
												R.string.purchase_order_total_price,
												DateUtils.changeStrFromDouble(item
														.getPrice())));
							}

							title.setText(item.getName());
							updateCouponState();
							updatePriceSummary();
						}
					});
		}
	}

	/** 确认删除 */
	private void confirmRemoveItem(final ReceiptItem item)
	{
		DialogUtils.showDialog(this, "是否删除该记录？", "暂不", "删除", new DialogUtils.DialogClickListener()
				{
					@Override public void onDialogClick(Dialog dialog)
					{
						dialog.dismiss();
					}
				}, new DialogUtils.DialogClickListener()
				{
					@Override public void onDialogClick(Dialog dialog)
					{
						int index = receiptItems.indexOf(item);
						productsLayout.removeView(itemViews.get(index));
						receiptItems.remove(index);
						itemViews.remove(index);
						updateSelectAllState();
						updateCouponState();
						updatePriceSummary();
						/** 从购物车删除 */
						ShopCarManager.delete(item.getProductionId());
						if (receiptItems.size() == 0)
						{
							switch (settleType)
							{
								/*购物车型*/
							case TYPE_SHOP_CAR:
								setEmptyVisible(true);
								break;
								/* 自定义检测型&&直接购买型 */
							case TYPE_CUSTOM:
							case TYPE_PRODUCT:
								setEmptyVisible(false);
								break;
							}
						}
						dialog.dismiss();
					}
				}
		);
	}

	/**
	 * 减去 || 增加其他检查项目
	 *
	 * @param index
	 * @param item
	 */
	@SuppressLint("CutPasteId") protected void refreshItemView(int index, final ReceiptItem item)
	{
		// index must be the row's position in itemViews; the title, price, description and check
		// box are rewritten from item.
		final ViewGroup itemView = itemViews.get(index);
		TextView tvPriceDesc = (TextView) itemView.findViewById(R.id.tv_priceDesc);
		if (!TextUtils.isEmpty(item.getPriceDesc()))
		{
			tvPriceDesc.setText(item.getPriceDesc());
			tvPriceDesc.setVisibility(View.VISIBLE);
		} else
		{
			tvPriceDesc.setVisibility(View.GONE);
		}

		itemView.findViewById(R.id.check_box).setSelected(item.isChecked());
		final TextView title = (TextView) itemView.findViewById(R.id.tv_title);
		final TextView itemPrice = (TextView) itemView.findViewById(R.id.tv_price);
		title.setText(item.getName());
		itemPrice.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(item.getPrice())));
		final LinearLayout customItemLayout = (LinearLayout) itemView.findViewById(R.id.custom_item_layout);
		// All extras lines are rebuilt from item.getItems(), so lines left from the earlier
		// selection disappear.
		customItemLayout.removeAllViews();
		if (item.getItems() != null && item.getItems().size() > 0)
		{
			for (final TestItem testItem : item.getItems())
			{
				/**
				 * 用户对当前item的自定义扩展检测项目依次添加条目
				 *
				 */
				final View customItemView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_settle_item_custom_view, null);
				customItemLayout.addView(customItemView);
				TextView itemName = (TextView) customItemView.findViewById(R.id.item_name);
				itemName.setText(testItem.getFullName());
				TextView subItemPrice = (TextView) customItemView.findViewById(R.id.item_price);
				subItemPrice.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(testItem.getDiscountPrice())));

				customItemView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener()
				{

					@Override public void onClick(View v)
					{
						// Deleting an extra follows the same steps as in addCustomSubItems: take
						// off the price, remove the code and name, then either drop an emptied
						// custom row or re-price it.
						customItemLayout.removeView(customItemView);
						item.setPrice(item.getPrice() - testItem.getDiscountPrice());
						String[] temp = item.getItemCodes().split(",");
						List<String> itemCodes = new ArrayList<String>();
						for (int i = 0; i < temp.length; i++)
						{
							itemCodes.add(temp[i]);
						}
						itemCodes.remove(testItem.getCode());
						String finalItemCodes = "";
						for (int i = 0; i < itemCodes.size(); i++)
						{
							finalItemCodes += itemCodes.get(i);
							if (i < itemCodes.size() - 1)
							{
								finalItemCodes += ",";
							}
						}
						item.setItemCodes(finalItemCodes);
						item.getItems().remove(testItem);

						/* 更新描述 */
						temp = item.getName().split(",");
						List<String> descTemp = new ArrayList<String>();
						for (int i = 0; i < temp.length; i++)
						{
							descTemp.add(temp[i]);
						}
						descTemp.remove(testItem.getFullName());
						String desc = "";
						for (int i = 0; i < descTemp.size(); i++)
						{
							desc += descTemp.get(i);
							if (i < descTemp.size() - 1)
							{
								desc += ",";
							}
						}
						item.setName(desc);
						if (TextUtils.isEmpty(item.getProductionId()) && item.getItems().size() == 0)
						{
							receiptItems.remove(item);
							productsLayout.removeView(itemView);
							itemViews.remove(itemView);
							if (receiptItems.size() == 0)
							{
								setEmptyVisible(false);
							}
							return;
						}
						if (!item.getItems().isEmpty())
						{
							requestItemPrice(item);
						} else
						{
							item.setPrice(item.getProduction().getDiscountPrice());
							itemPrice.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(item.getPrice())));
							updatePriceSummary();
						}

						title.setText(item.getName());
					}
				});
			}
		}
	}

	/**
	 * 获取改变自定义检测项目从服务器获取价格
	 *
	 * @param item
	 */
	private void requestItemPrice(ReceiptItem item)
	{
		//请求新的价格
		ArrayList<TestItem> testItems = item.getItems();
		// Sends the row's remaining codes comma-joined, plus productionId for product rows. The
		// result arrives in onLoadPriceSuccess, which writes to this row and its price view.
		pendingItem = item;
		// The row must still be in receiptItems, because its price view is looked up through its
		// index there; its item list must be non-null.
		totalPriceView = (TextView) itemViews.get(receiptItems.indexOf(item)).findViewById(R.id.tv_price);
		String itemCodes = "";
		for (int i = 0; i < testItems.size(); i++)
		{
			itemCodes += testItems.get(i).getCode();
			if (i < testItems.size() - 1)
			{
				itemCodes += ",";
			}
		}
		HashMap<String, Object> args = new HashMap<>();
		args.put("itemCodes", itemCodes);
		if (item.getProductionId() != null)
		{
			args.put("productionId", item.getProductionId());
		}
		presenter.loadItemPrice(args);
	}

	/**
	 * 根据物品列表过滤可用优惠券
	 *
	 * @param inputCoupons 全部优惠券
	 * @param itemList     物品列表
	 * @return 根据物品列表过滤出来的优惠券列表
	 */
	public static List<Coupon> filterUnAvailableCoupon(List<Coupon> inputCoupons, List<ReceiptItem> itemList)
	{
		// type stays 0 when no row is checked, and the default branch then returns every coupon.
		int type = 0;
		ArrayList<String> baseFile = new ArrayList<String>();
		for (int i = 0; i < itemList.size(); i++)
		{
			ReceiptItem item = itemList.get(i);
			if (!item.isChecked())
			{
				continue;
			}
			// Any checked row without a product id forces COUPON_FILTER_NONE wherever it sits,
			// because the loop stops there; otherwise the checked product ids are collected.
			if (TextUtils.isEmpty(item.getProductionId()))
			{
				type = COUPON_FILTER_NONE;
				break;
			} else
			{
				type = COUPON_FILTER_PRODUCTS;
				//selected goods
				baseFile.add(item.getProductionId());
			}
		}

		/** 数据过滤 */
		List<Coupon> retArray = new ArrayList<Coupon>();
		switch (type)
		{
		case COUPON_FILTER_NONE:
			for (Coupon coupon : inputCoupons)
			{
				// With a custom row checked, only coupons with neither an include nor an exclude
				// list pass.
				if ((coupon.getExcludeProductionIds() == null || coupon.getExcludeProductionIds().length == 0)
						&& (coupon.getIncludeProductionIds() == null || coupon.getIncludeProductionIds().length == 0))
				{
					retArray.add(coupon);
				}
			}
			break;
		case COUPON_FILTER_PRODUCTS:
			for (Coupon coupon : inputCoupons)
			{

				if (((coupon.getExcludeProductionIds() == null || coupon.getExcludeProductionIds().length == 0)
						&& (coupon.getIncludeProductionIds() == null || coupon.getIncludeProductionIds().length == 0)))
				{ //两个列表为空，则不过滤
					retArray.add(coupon);
				} else
				{ //两个列表其中一列表非空，需要过滤
					// An include list takes precedence over an exclude list, and every checked
					// product must be in it. Example: include {A, B} with A and C checked fails at
					// C.
					if (coupon.getIncludeProductionIds() != null && coupon.getIncludeProductionIds().length > 0)
					{ //只买指定商品，优惠券对此商品可用
						boolean addFlag = true;
						for (String productId : baseFile)
						{
							boolean temp = false;
							for (String cppId : coupon.getIncludeProductionIds())
							{
								if (productId.equals(cppId))
								{
									temp = true;
									break;
								}
							}
							addFlag = temp;
							if (addFlag == false)
							{
								break;
							}
						}
						if (addFlag)
						{
							retArray.add(coupon);
						}
					} else if(coupon.getExcludeProductionIds() != null && coupon.getExcludeProductionIds().length != 0)
					{ //只排除掉指定商品，存在未被排除的商品即可用
						// With only an exclude list, one checked product outside it is enough.
						// Example: exclude {A} with A and C checked passes because of C; with only
						// A checked it fails.
						boolean addFlag = true;
						for (String productId : baseFile)
						{
							boolean excluded = false;
							for (String cppId : coupon.getExcludeProductionIds())
							{
								if (productId.equals(cppId))
								{
									excluded = true;
									break;
								}
							}
							if (!excluded)
							{
								addFlag = true;
								break;
							}
							addFlag = false;
						}
						if (addFlag)
						{
							retArray.add(coupon);
						}
					}
				}
			}
			break;
		default:
			retArray.addAll(inputCoupons);
			break;
		}

		return retArray;
	}

	/**
	 * 优惠券数据->刷新->是否显示可用
	 *
	 * @param isRefresh ?refresh或者reset
	 */
	protected void setCouponsVisible(boolean isRefresh)
	{
		// Nothing happens until both coupons and products have finished loading, whether they
		// succeeded or failed.
		if (!couponsLoaded || !productsLoaded)
		{
			return;
		}
		availableCoupons.clear();
		// isRefresh false means coupons are off for the checked rows, so the chosen ones are
		// dropped.
		if (!isRefresh)
		{ //判断可用优惠券
			checkedCoupons.clear();
			return;
		}
		// With no coupons at all the count views keep whatever they showed before.
		if (allCoupons.size() == 0)
		{
			return;
		}
		availableCoupons = filterUnAvailableCoupon(allCoupons, receiptItems);
		if (availableCoupons == null || availableCoupons.size() <= 0)
		{ //可用优惠券数目为0
			vouchersNumView.setVisibility(View.GONE);
			discountMoneyView.setVisibility(View.VISIBLE);
			discountMoneyView.setText("无可用");
			/* 清理已选择的优惠券 */
			checkedCoupons.clear();
		} else
		{ //可用优惠券大于0
			vouchersNumView.setVisibility(View.VISIBLE);
			vouchersNumView.setText(availableCoupons.size() + "张可用");
			if (checkedCoupons != null && !checkedCoupons.isEmpty())
			{ //优惠券值检查已选择
				// The chosen list is rebuilt from allCoupons objects with matching ids and their
				// selected flags reset, so it holds the same objects filterUnAvailableCoupon
				// placed in availableCoupons.
				List<Coupon> newCheckedList = new ArrayList<Coupon>();
				for (Coupon coupon : allCoupons)
				{
					for (Coupon checkedCoupon : checkedCoupons)
					{
						if (coupon.getId().equals(checkedCoupon.getId()))
						{
							coupon.setSelected(true);
							newCheckedList.add(coupon);
							break;
						} else
						{
							coupon.setSelected(false);
						}
					}
				}
				checkedCoupons = newCheckedList;
			}
			updateCheckedCoupons(checkedCoupons, availableCoupons, receiptItems);
		}
	}


	/**
	 * 刷新已选择的优惠券
	 *
	 * @param checkedCoupons
	 * @param availableCoupons
	 * @param receiptItems
	 */

	public static void updateCheckedCoupons(List<Coupon> checkedCoupons, List<Coupon> availableCoupons,
											List<ReceiptItem> receiptItems)
	{
		// Drops chosen coupons that are no longer available. It also drops solo coupons when more
		// than one item is checked (quantities count) and threshold coupons whose minimum is above
		// the checked total. It walks backwards, so a removal skips no coupon.
		if (checkedCoupons == null || availableCoupons == null || receiptItems == null)
		{
			return;
		}
		Coupon checked;
		for (int i = checkedCoupons.size() - 1; i >= 0; i--)
		{
			checked = checkedCoupons.get(i);
			boolean flag = availableCoupons.contains(checked);
			if (!flag)
			{ //如果不包含则移除
				checked.setSelected(false);
				checkedCoupons.remove(checked);
			} else
			{
				if (checked.isSolo())
				{ //每次只能购买一件商品
					// Counts add up across checked rows, so one row with count 2 already exceeds
					// 1.
					int checkedItemCount = 0;
					for (ReceiptItem item : receiptItems)
					{
						if (item.isChecked())
						{
							checkedItemCount += item.getCount();
						}
					}
					if (checkedItemCount > 1)
					{
						/* 不包含 */
						checked.setSelected(false);
						checkedCoupons.remove(checked);
					}
				} else
				{ //满多少减多少
					// The minimum is compared with caculateTotalPrice, which counts only checked
					// rows, price times count.
					double totalPrice = caculateTotalPrice(receiptItems);
					if (totalPrice < checked.getMinPrice())
					{
			/* 不包含 */
						checked.setSelected(false);
						checkedCoupons.remove(checked);
					}
				}
			}
		}
	}


	/**
	 * 优惠码输入框显隐
	 *
	 * @param visible
	 */
	private void setCouponCodeVisible(boolean visible)
	{
		if (!visible)
		{
			couponCodeLayout.setVisibility(View.GONE);
		} else
		{
			couponCodeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取可用优惠券类型
	 *
	 * @param typeList
	 * @return
	 */
	public static int getAvailableCouponsType(List<Integer> typeList)
	{
		// Starts with every bit set so an empty list keeps all bits; each type then clears the
		// bits it lacks.
		int avltype = 0xFFFFFFFF;
		for (int type : typeList)
		{
			avltype = avltype & type;
		}
		return avltype;
	}

	@Override public void onBackPressed()
	{
		// RESULT_OK is set on every back press, including the one from loginFailed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * 加载优惠券
	 */
	private void loadCoupons()
	{
		// Shows the loading state; one request asks for page 1 with a limit of 1000, and the
		// presenter answers with onLoadCouponSuccess or onLoadCouponFailed.
		showLoading();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("state", 1);
		map.put("page", 1);
		map.put("limit", 1000);
		presenter.loadCouponList(map);
	}

	/**
	 * 全选选择更新
	 */
	private void updateSelectAllState()
	{
		// Unavailable rows are ignored; all-select is on only if at least one available row exists
		// and every available row is checked. Example: rows (available, checked) and (unavailable)
		// give on; adding an available unchecked row turns it off.
		boolean isSelectedAll = true;
		boolean hasAvailable = false;
		for (int i = 0; i < receiptItems.size(); i++)
		{
			ReceiptItem item = receiptItems.get(i);
			if (!item.isAvailable())
			{
				continue;
			}
			if (!item.isChecked())
			{ //存在未选中项
				isSelectedAll = false;
				break;
			}
			hasAvailable = true;
		}
		selectAllView.setSelected(isSelectedAll && hasAvailable);
	}

	/**
	 * 全选（注意检测数据是否满足支付条件）
	 *
	 * @param view
	 */
	public void onSelectAll(View view)
	{
		boolean oldState = selectAllView.isSelected();
		boolean newState = !oldState;
		boolean allCancelled = true;
		// Turning on checks every available row and unchecks the rest; turning off unchecks all.
		// If no row is available the box stays off.
		for (int i = 0; i < receiptItems.size(); i++)
		{
			ReceiptItem item = receiptItems.get(i);
			ViewGroup itemView = itemViews.get(i);
			/**
			 * 当newState = true则表示全选
			 */
			if (newState && item.isAvailable())
			{ //选择
				allCancelled = false;
				item.setChecked(true);
				itemView.findViewById(R.id.check_box).setSelected(true);
			} else
			{
				item.setChecked(false);
				itemView.findViewById(R.id.check_box).setSelected(false);
			}

		}
		/**
		 * allCancelled为true，则表示没有选中项
		 */
		selectAllView.setSelected(newState && !allCancelled);
		updateCouponState();
		updatePriceSummary();
	}

	/**
	 * 跳转优惠券
	 *
	 * @param view
	 */
	public void onUseCuspons(View view)
	{
		// Nothing opens when no row is checked; the coupon screen receives the checked rows and
		// the ids of the coupons already chosen.
		List<ReceiptItem> receiptItems = getCheckedItems();
		if (receiptItems == null || receiptItems.isEmpty())
		{
			return;
		}
		SettleCouponActivity.openActivity(this, (ArrayList<ReceiptItem>) receiptItems,
				(ArrayList<String>) getCouponIds());
	}

	/**
	 * 结算动作监听
	 *
	 * @param view
	 */
	public void onConfirm(View view)
	{
		// The request is built only when at least one row is checked; buildReceiptRequest still
		// skips checked rows with neither product id nor codes.
		boolean requestFlag = false;
		for (ReceiptItem item : receiptItems)
		{
			if (item.isChecked())
			{
				requestFlag = true;
				break;
			}
		}
		if (requestFlag)
		{ //发送请求
			addRequest(buildReceiptRequest());
		} else
		{
			showTip("未选择支付项目!");
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the rows are saved; chosen coupons and the city are not part of the saved state.
		outState.putSerializable("order", (ArrayList<ReceiptItem>) receiptItems);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so this list replaces whatever loadByType built there.
		receiptItems = (ArrayList<ReceiptItem>) savedInstanceState.getSerializable("order");
		// The rows built in onCreate edit the items they were built for, so they are built again
		// for the restored items.
		productsLayout.removeAllViews();
		itemViews.clear();
		// Available restored rows come back checked, since addItemView checks them.
		for (ReceiptItem item : receiptItems)
		{
			addItemView(item);
		}
		if (receiptItems.isEmpty())
		{
			setEmptyVisible(true);
		}
		updateCouponState();
		updatePriceSummary();
	}

	/**
	 * 组装支付价格信息
	 */
	protected HttpRequest buildReceiptRequest()
	{
		// Without a login it shows a tip, opens login and returns null instead of a request.
		if (!UserManager.isUserLogin(getActivity()))
		{
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity(), true);
			return null;
		}
		showLoading();
		JSONObject json = new JSONObject();
		try
		{
			// Body: type 1, receiptItems as a JSON array serialised to a string, and optional
			// coupons, discountCode, sellerId, doctorId and appCityId. A row of product P1 bought
			// twice gives {"productionId":"P1","itemCodes":"","count":2}.
			json.put("type", 1);
			JSONArray array = new JSONArray();
			for (int i = 0; i < receiptItems.size(); i++)
			{
				ReceiptItem item = receiptItems.get(i);
				// Rows are sent only if checked and carrying a product id or item codes; ids or
				// codes that are blank after trimming count as missing.
				if (!item.isChecked()
						|| ((item.getProductionId() == null || item.getProductionId().trim().isEmpty())
						&& (item.getItemCodes() == null || item.getItemCodes().trim().isEmpty())))
				{
					continue;
				}
				JSONObject object0 = new JSONObject();
				object0.put("productionId",
						TextUtils.isEmpty(item.getProductionId()) ? "" : item.getProductionId());
				object0.put("itemCodes", item.getItemCodes() == null ? "" : item.getItemCodes());
				object0.put("count", item.getCount());
				array.put(object0);
			}
			json.put("receiptItems", array.toString());

			//对应的coupon列表
			if (checkedCoupons != null && checkedCoupons.size() > 0)
			{
				// Chosen coupon ids are comma-joined, for example c1,c2.
				String couponIds = "";
				for (int i = 0; i < checkedCoupons.size(); i++)
				{
					couponIds += checkedCoupons.get(i).getId();
					if (i < checkedCoupons.size() - 1)
					{
						couponIds += ",";
					}
				}
				json.put("coupons", couponIds);
			}

			//discountCode 优惠码
			if (!couponCodeEdit.getText().toString().trim().isEmpty())
			{
				json.put("discountCode", couponCodeEdit.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(sellerId))
			{
				json.put("sellerId", sellerId);
			}

			if (!TextUtils.isEmpty(doctorId))
			{
				json.put("doctorId", doctorId);
			}
			if (city != null)
			{
				json.put("appCityId", city.getId());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ReceiptManager.createReceipt(getActivity(), json, new HttpRequest.RequestCallback()
		{
			@Override public void requestDidStart()
			{
			}

			@Override public void requestDidSuccessful(Response response)
			{
				closeLoading();
				// The receipt from the server gets the same filtered row list that was sent, so
				// the next screen sees the rows that were bought.
				ReceiptData data = JsonUtils.fromJson(response.getResult().toString(),
						ReceiptData.class);
				Receipt receipt = data.getReceipt();
				/* 得到订单数据,更新本地物品列表*/
				ArrayList<ReceiptItem> items = new ArrayList<ReceiptItem>();
				for (int i = 0; i < receiptItems.size(); i++)
				{
					ReceiptItem item = receiptItems.get(i);
					if (!item.isChecked()
							|| ((item.getProductionId() == null || item.getProductionId().trim()
							.isEmpty()) && (item.getItemCodes() == null || item.getItemCodes()
							.trim().isEmpty())))
					{
						continue;
					}
					items.add(item);
				}
				receipt.setReceiptItems(items);
				/* 删除购物车数据 */
				for (ReceiptItem item : items)
				{
					// Bought product rows leave the shop car; rows with only item codes are saved
					// to the buy history instead.
					if (item.getProductionId() != null && !item.getProductionId().trim().isEmpty())
					{
						ShopCarManager.delete(item.getProductionId());
					} else if (item.getItemCodes() != null)
					{
						BuyHistoryManager.addRecord(item);
					}
				}

				// State 3 takes the paid branch and opens MainFragmentActivity with CLEAR_TOP and
				// SINGLE_TOP; any other state opens the purchase confirmation for this receipt and
				// closes this screen.
				if (receipt.getState() == 3)
				{ //交易成功
					showTip("支付成功！");

					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					/* 重置任务堆栈 */
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					Analytics.onPayType(getActivity(), 0);
					Analytics.onPaySuccess(getActivity());
				} else
				{
					Navigator.toPurchaseConfirmActivity(getActivity(), receipt);
					finish();
				}
			}

			@Override public void requestDidError(Response response)
			{
				closeLoading();
				final String errorMsg = response.getMsg();
				if (!TextUtils.isEmpty(errorMsg))
				{
					ToastUtils.showNewToast(getActivity(), errorMsg);
				}
				// After an expired login both the main screen and the login screen are opened.
				if (AccountManager.isLoginOvertime(getActivity(), response))
				{
					Navigator.toMainActivity(getActivity(), true);
					Navigator.toLoginActiviy(getActivity(), false);
				}
			}
		});
	}


	/**
	 * Sums price times count over checked rows only. Example: checked rows 50 x 2 and 30 x 1 plus
	 * an unchecked row give 130.
	 */
	public static double caculateTotalPrice(List<ReceiptItem> items)
	{
		double totalPrice = 0;
		for (int i = 0; i < items.size(); i++)
		{
			ReceiptItem item = items.get(i);
			if (!item.isChecked())
			{
				continue;
			}
			totalPrice += item.getPrice() * item.getCount();
		}
		return totalPrice;
	}




	/**
	 * 更新价格数据
	 */
	protected void updatePriceSummary()
	{

		// Pay price is total minus coupon discount, floored at 0. totalPrice is reused to hold the
		// discount shown: the real discount when it fits, otherwise the whole total. Example:
		// total 100 with 120 off pays 0 and shows 100; total 100 with 30 off pays 70 and shows 30.
		double totalPrice = caculateTotalPrice(receiptItems);
		double discountPrice = calculateCouponDiscount(totalPrice);
		double payPrice = totalPrice - discountPrice;
		if(payPrice < 0)
		{
			payPrice = 0;
		}
		else
		{
			/**
			 * 优惠金额
			 */
			totalPrice = discountPrice;
		}
		payPriceView.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(payPrice)));
		// A zero discount hides both discount views.
		if (discountPrice <= 0)
		{ //不显示折扣信息
			discountPriceView.setVisibility(View.GONE);
			discountMoneyView.setVisibility(View.GONE);
		} else
		{
			String price = DateUtils.changeStrFromDouble(totalPrice);
			discountPriceView.setText(getString(R.string.shopcar_discount, price));
			discountPriceView.setVisibility(View.VISIBLE);
			discountMoneyView.setText("-" + price);
			discountMoneyView.setVisibility(View.VISIBLE);
		}
	}

	private List<ReceiptItem> getCheckedItems()
	{
		// null when there are no rows at all; an empty list when rows exist but none is checked.
		if (receiptItems == null || receiptItems.isEmpty())
		{
			return null;
		}
		List<ReceiptItem> availableItem = new ArrayList<ReceiptItem>(1);
		for (ReceiptItem item : receiptItems)
		{
			if (item.isChecked())
			{
				availableItem.add(item);
			}
		}
		return availableItem;
	}

	private List<String> getCouponIds()
	{
		// null only when checkedCoupons is null; otherwise the ids in the same order.
		List<String> checkedCouponIds = null;
		if (checkedCoupons != null)
		{
			checkedCouponIds = new ArrayList<String>(0);
			for (Coupon coupon : checkedCoupons)
			{
				checkedCouponIds.add(coupon.getId());
			}
		}
		return checkedCouponIds;
	}

	/**
	 * The argument is the checked total. Type 1 coupons are subtracted first, then type 2 coupons
	 * multiply what is left, and the discount is the total minus the result. Example: total 200, a
	 * type 1 coupon of 20 and a type 2 coupon of 0.9 give 180 x 0.9 = 162, a discount of 38.
	 * Coupons of other types add nothing.
	 */
	private double calculateCouponDiscount(double discountPrice)
	{
		if (checkedCoupons != null)
		{
			double totalPrice = discountPrice;
			for (Coupon coupon : checkedCoupons)
			{ //满多少减多少服务
				int type = coupon.getType();
				if (type == 1)
				{
					discountPrice -= coupon.getMoney();
				}
			}
			for (Coupon coupon : checkedCoupons)
			{ //折扣服务
				int type = coupon.getType();
				if (type == 2)
				{
					discountPrice *= coupon.getMoney();
				}
			}
			discountPrice = totalPrice - discountPrice;
		} else
		{
			discountPrice = 0;
		}
		return discountPrice;
	}





	/** =======================实现接口======================= */

	@Override
	public void startLoading()
	{

	}

	@Override
	public void stopLoading()
	{
		closeLoading();
	}

	@Override
	public void onFailed(String msg, int code)
	{
		// Any presenter failure shows its message and the empty layout together with the shop-car
		// tip.
		showTip(msg);
		setEmptyVisible(true);
	}

	@Override
	public void onLoadCouponSuccess(List<Coupon> coupons)
	{
		// A null list keeps the old coupons; either way the panel is recomputed, which does
		// nothing until products have loaded too.
		couponsLoaded = true;
		if (coupons != null)
		{
			allCoupons.clear();
			allCoupons.addAll(coupons);
		}
		updateCouponState();
	}

	@Override
	public void onLoadPriceSuccess(ItemPriceData data)
	{
		// The answer applies to pendingItem and is drawn into totalPriceView, both set by the most
		// recent requestItemPrice or row creation. A product row adds the server price of its
		// extras to the product price; a custom row takes the server price and description as they
		// are.
		if(pendingItem.getProduction() != null)
		{
			pendingItem.setPrice(pendingItem.getProduction().getDiscountPrice() + data.getPrice());
		}
		else
		{
			pendingItem.setPrice(data.getPrice());
			pendingItem.setPriceDesc(data.getDesc());
		}
		/** 更新数据 */
		totalPriceView
				.setText(getString(R.string.purchase_order_total_price,
						DateUtils.changeStrFromDouble(pendingItem
								.getPrice())));
		updatePriceSummary();
	}

	@Override
	public void onLoadProSuccess(List<Production> list)
	{
		productsLoaded = true;
		// Each remaining shop-car entry gets a row for the returned product with the same id, in
		// shop-car order and with its saved count; entries with no match are left out.
		for (ShopCar shopCar : shopCars)
		{
			for (Production production : list)
			{
				String productionId = production.getId();
				if (!TextUtils.isEmpty(productionId) && productionId.equals(shopCar.getProductionId()))
				{
					addShopCarItem(shopCar, production);
				}
			}
		}
		// With no rows the empty layout shows; otherwise the coupon panel, now that productsLoaded
		// is set, and the totals are refreshed.
		if (receiptItems.size() == 0)
		{
			setEmptyVisible(true);
		} else
		{   //如果不为空，刷新优惠券状态和价格
			updateCouponState();
			updatePriceSummary();
		}
	}

	@Override
	public void onLoadCouponFailed()
	{
		// The flag is set even on failure so setCouponsVisible is no longer held back by the
		// coupon load; allCoupons keeps its earlier content.
		couponsLoaded = true;
	}

	@Override
	public void onLoadProFailed()
	{
		// Only the flag is set; no rows are added and the empty layout is left unchanged.
		productsLoaded = true;
	}

	/**
	 * 是否优惠券是否可用
	 *
	 * @param type
	 * @return
	 */
	public static boolean isAvailableCoupon(int type)
	{
		// Tests bit 2 of the combined type; with all bits set, as for an empty list, this is true.
		return (type & 2) > 0;
	}

	/**
	 * 优惠码是否可用
	 *
	 * @param type
	 * @return
	 */
	public static boolean isAvailableCouponCode(int type)
	{
		// Tests bit 1 of the combined type; type 2 gives false, type 3 gives true.
		return (type & 1) > 0;
	}



	/**
	 * Reloads the coupon list when UPDATE_COUPON_ACTION arrives, unless the activity is finishing.
	 */
	class CouponUpdateReceiver extends BroadcastReceiver
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(UPDATE_COUPON_ACTION))
			{
				if (ProductionSettleActivity.this.isFinishing())
				{
					return;
				}
				loadCoupons();
			}
		}
	}
}
