/*
 * Builds a checkout screen whose rows come from a single production, the stored shop car, or a
 * hand-picked set of test items, and lets the user tick rows, change counts, pick coupons or type
 * a discount code, and then submit an order. receiptItems, checkedStates and itemViews are
 * parallel lists: each add or remove touches all three, so index i means the same row in each.
 * Coupon rows are built only after both dataReady and shopCarReady are true. After the checked set
 * changes, computeDiscountType decides whether the coupon list and the code field show, and
 * refreshTotal recomputes the payable amount from checked rows and selected coupons.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.ReceiptRequests;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.network.model.ShopCar;
import cn.bratevel.gohealth.data.TabItem;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.responese.MallListData;
import cn.bratevel.gohealth.responese.MallListResponse;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.daimajia.swipe.SwipeLayout;
import com.obsarix.android.abo.R;
import com.google.zxing.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductionSettleActivity extends BaseActivity {

	public static final String EXTRA_DATA = "DATA";
	public static final String EXTRA_SELLER_ID = "KEY_SELLERID";
	/**
	 * Values of the "type" extra; initForType and configureHeader both switch on it.
	 */
	public static final int TYPE_PRODUCT = 0;
	public static final int TYPE_SHOP_CAR = 1;
	public static final int TYPE_CUSTOM = 2;
	public static final int REQUEST_CODE_PRICE = 1041;
	/**
	 * Matched in onActivityResult so that only a successful scanner result fills the coupon code
	 * field.
	 */
	public static final int REQUEST_CODE_SCAN = 1058;
	CommonHeaderBarView headerBar;
	private EditText couponCodeEdit;
	private TextView totalPriceText;
	private TextView discountPriceText;
	private TextView voucherCountText;
	private ImageView arrowImage;
	private LinearLayout voucherListLayout;
	LinearLayout productLayout;
	int activityType;
	/**
	 * refreshCoupons returns early until both of these flags are true, so coupon rows cannot be
	 * drawn before the row data is complete.
	 */
	boolean dataReady;
	boolean shopCarReady;
	/**
	 * Coupons the user has picked; refreshCoupons prunes it whenever the checked rows change, and
	 * computeCouponDiscount reads it.
	 */
	ArrayList<Coupon> selectedCoupons = new ArrayList<Coupon>();
	ArrayList<Coupon> availableCoupons = new ArrayList<Coupon>();
	/**
	 * Filtered view of availableCoupons for the current checked rows, rebuilt from scratch on
	 * every refreshCoupons call.
	 */
	private ArrayList<Coupon> applicableCoupons = new ArrayList<Coupon>();
	ArrayList<ReceiptItem> receiptItems = new ArrayList<ReceiptItem>();
	/**
	 * One flag per receiptItems entry at the same index; new rows always start checked.
	 */
	ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	/**
	 * With 0, onNewIntent adds the returned test items as a new row; with any other value it
	 * rewrites editingItem in place.
	 */
	int mode = 0;
	ArrayList<LinearLayout> itemViews = new ArrayList<LinearLayout>();
	ReceiptItem editingItem;
	private View blankLayout;
	private String sellerId;
	private View shopCarTipView;

	public static Intent actionFromProduct(Context context, Production production, String sellerId) {

		Intent intent = new Intent(context, ProductionSettleActivity.class)
				.putExtra("type", TYPE_PRODUCT).putExtra(EXTRA_DATA,
						production);

		// The seller id is attached only when non-empty, and submitReceipt likewise sends it only
		// when non-empty.
		if (!TextUtils.isEmpty(sellerId)) {
			intent.putExtra(EXTRA_SELLER_ID, sellerId);
		}

		return intent;
	}

	public static Intent actionFromCustom(Context context,
			ArrayList<TestItem> items, ItemPriceData priceData) {
		return new Intent(context, ProductionSettleActivity.class).putExtra(
				"type", TYPE_CUSTOM).putExtra(EXTRA_DATA, items).putExtra(
				"price", priceData);
	}
	
	/**
	 * The resulting intent carries no "price" extra, so readers of that extra get null.
	 */
	public static Intent actionFromCustom(Context context,
			ArrayList<TestItem> items) {
		return new Intent(context, ProductionSettleActivity.class).putExtra(
				"type", TYPE_CUSTOM).putExtra(EXTRA_DATA, items);
	}

	public static Intent actionFromShopCar(Context context) {
		return new Intent(context, ProductionSettleActivity.class).putExtra(
				"type", TYPE_SHOP_CAR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "type" extra is treated as a single-product checkout.
		activityType = getIntent().getIntExtra("type", TYPE_PRODUCT);
		sellerId = getIntent().getStringExtra(EXTRA_SELLER_ID);
		setContentView(R.layout.v2_activity_obligation);
		// Views must be bound before initForType, because that step inflates rows into
		// productLayout and updates the total texts.
		bindViews();
		initForType(activityType);
		configureHeader(activityType);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras rather than the
		// ones from launch.
		this.setIntent(intent);
		ArrayList<TestItem> list = (ArrayList<TestItem>) intent
				.getSerializableExtra(EXTRA_DATA);

		// 手动配置的
		if (mode == 0) {
			if ((list != null) && (list.size() > 0)) {
				ItemPriceData priceData = (ItemPriceData) intent
						.getSerializableExtra("price");
				addCustomItems(list, priceData);
			}
		} else {
			// Looks up the row being edited; if it is no longer in the list, there is nothing to
			// update, so the method returns before any recalculation.
			int index = receiptItems.indexOf(editingItem);
			if (index == -1) {
				return;
			}

			if ((list == null) || (list.size() == 0)) {// 移除
				// A row with no production exists only for its custom items, so clearing them
				// removes the row from all three parallel lists and from the layout.
				if (editingItem.getProductionId() == null) {// 删除
					productLayout.removeView(itemViews.get(index));

					receiptItems.remove(index);
					checkedStates.remove(index);
					itemViews.remove(index);
				} else {
					// A production row keeps its base package and falls back to the production's
					// discount price once its extra items are cleared.
					editingItem.setItemCodes(null);
					editingItem.setItems(null);
					editingItem.setPrice(editingItem.getProduction()
							.getDiscountPrice());
					refreshItemView(index, editingItem);
				}

			} else {
				ItemPriceData priceData = (ItemPriceData) intent
						.getSerializableExtra("price");
				String title = "";
				String itemCodes = "";
				double totalPrice = 0;

				// Joins names and codes with commas and no trailing separator, so codes A and B
				// give "A,B"; the discount prices are summed alongside.
				for (int i = 0; i < list.size(); i++) {
					title += list.get(i).getFullName();
					itemCodes += list.get(i).getCode();
					if (i < (list.size() - 1)) {
						itemCodes += ",";
						title += ",";
					}

					totalPrice += list.get(i).getDiscountPrice();
				}

				// A production row costs its base price plus the added items, for example 100 plus
				// items at 30 and 20 gives 150; a custom row takes the price returned in priceData
				// instead.
				if (editingItem.getProductionId() != null) {
					editingItem.setPrice(totalPrice
							+ editingItem.getProduction().getDiscountPrice());
				} else {
					editingItem.setPrice(priceData.getPrice());
					editingItem.setName(title);
				}

				editingItem.setPriceDesc(priceData.getDesc());
				editingItem.setItemCodes(itemCodes);
				editingItem.setItems(list);

				refreshItemView(index, editingItem);
			}

		}

		// Bit 1 of the combined type enables coupons and bit 2 enables the code field; for
		// example, checked productions with types 3 and 1 combine to 1, so coupons show and the
		// code field hides.
		int type = computeDiscountType();
		refreshCoupons((type & 1) == 1);
		setCouponCodeVisible((type & 2) == 2);

		refreshTotal();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if(requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			// The scanner returns its text under the "result" key; a null value leaves the field
			// unchanged.
			String result = bundle.getString("result");
			if(result != null) {
				couponCodeEdit.setText(result);
			}
			
		}
	}

	private void configureHeader(int activityType) {
		switch (activityType) {
		case TYPE_PRODUCT:
			headerBar.setTitle("结算");
			headerBar.setRightText(getString(R.string.title_custom_item));
			headerBar.setRightOnClick(new SettleRightClickListener(this));
			break;
		// The shop car view gets a title only, with no right-hand action.
		case TYPE_SHOP_CAR:
			headerBar.setTitle("购物车");

			break;
		case TYPE_CUSTOM:
			headerBar.setTitle("结算");
			headerBar.setRightText(getString(R.string.title_custom_item));
			headerBar.setRightOnClick(new RightClickListener(this));
			break;
		default:
			break;
		}
	}

	private void initForType(int type) {
		switch (type) {
		case TYPE_PRODUCT:
			Production production = (Production) getIntent()
					.getSerializableExtra(EXTRA_DATA);
			if (production == null) {
				finish();
				return;
			}
			// There is no break here, so a product checkout falls through into the shop car case
			// and the stored car contents are appended after this product.
			addProductionItem(production);
		case TYPE_SHOP_CAR:
			ArrayList<ShopCar> shopCarProductions = ShopCarManager
					.getList(getActivity());
			// With an empty car, the tip is shown only if no row exists yet; if the product row is
			// already present, the coupon load still starts.
			if ((shopCarProductions == null)
					|| (shopCarProductions.size() == 0)) {
				if (receiptItems.size() <= 0) {
					setShopCarTipVisible(true);
				} else {
					shopCarReady = true;
					loadCoupons();
				}
				refreshTotal();
				break;
			}
			// Drops the car entry matching each existing row so the passed-in product is not
			// listed twice; the inner break also stops iterating the list right after removing
			// from it, which avoids a ConcurrentModificationException.
			for (ReceiptItem item : receiptItems) {
				for (ShopCar shopCar : shopCarProductions) {
					if (shopCar.getProductionId().equals(item.getProductionId())) {
						shopCarProductions.remove(shopCar);
						break;
					}
				}
			}

			// Remaining car entries need their production details fetched first, so shopCarReady
			// stays false on this path.
			if (shopCarProductions.size() > 0) {
				queryShopCarProducts(shopCarProductions);
			} else {
				shopCarReady = true;
			}
			loadCoupons();
			break;
		case TYPE_CUSTOM:
			@SuppressWarnings("unchecked")
			ArrayList<TestItem> items = (ArrayList<TestItem>) getIntent()
					.getSerializableExtra(EXTRA_DATA);

			// A custom checkout with no items has nothing to show and closes immediately.
			if ((items == null) || items.isEmpty()) {
				finish();
				return;
			}
			ItemPriceData priceData = (ItemPriceData) getIntent()
					.getSerializableExtra("price");
			addCustomItems(items, priceData);
			refreshTotal();
			// Custom rows are complete locally, so the shop-car gate opens before the coupon load
			// starts.
			shopCarReady = true;
			loadCoupons();
			break;
		default:
			break;
		}

	}

	private void queryShopCarProducts(ArrayList<ShopCar> shopCarProductions) {
		// Each id is preceded by a comma, so ids p1 and p2 produce ",p1,p2" before being formatted
		// into the details URL.
		String ids = "";
		for (int i = 0; i < shopCarProductions.size(); i++) {
			ShopCar car = shopCarProductions.get(i);
			ids += ",";
			ids += car.getProductionId();
		}
		String url = String.format(ApiUrls.PRODUCTION_DETAILS_URL, ids);
		SignedGetRequest request = new SignedGetRequest(getActivity(), url,
				new ShopCarLoadCallback(this, shopCarProductions),
				new ShopCarLoadErrorCallback(this));
		// This tag lets this request be cancelled or identified apart from the coupon request
		// tagged "0x601".
		request.setTag("0x001");
		RequestManager.go(request);
	}

	public void onBuyProduct(View view) {

		// Reads the cached mall list JSON stored under "p_list_"; without it, the user is sent to
		// the main tab instead.
		SharedPreferences preferences = this.getSharedPreferences(
				"production_data", Context.MODE_PRIVATE);
		String listData = preferences
				.getString("p_list_", null);
		if (listData != null) {
			MallListResponse response = FastJsonUtil.fromJson(listData,
					MallListResponse.class);
			MallListData data = response.getData();
			if ((data != null) && (data.getCategory() != null)) {
				ArrayList<ProductionPackage> array = data.getCategory();
				if (array == null) {
					openMainTab();
				}

				int size = array.size();
				if (size == 0) {
					openMainTab();
					return;
				}

				// Builds one unchecked tab per package, in server order and numbered from 0, then
				// opens the product list at the first tab and closes checkout.
				ArrayList<TabItem> tabs = new ArrayList<TabItem>();
				for (int i = 0; i < size; i++) {
					TabItem item = new TabItem();
					item.check = false;
					item.position = i;
					item.name = array.get(i).getName();
					item.id = array.get(i).getId();
					tabs.add(item);
				}
				Navigator.toProductListActivity(this, tabs, tabs.get(0).id);
				finish();
			} else {
				openMainTab();
			}
		} else {
			openMainTab();
		}
	}

	private void openMainTab() {
		Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing main activity and clears activities above
		// it; index 1 is passed as an extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("index", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private void addProductionItem(Production production) {
		if (production != null) {
			ReceiptItem item = new ReceiptItem();
			if (production != null) {
				item.setName(production.getName());

				item.setProductionId(production.getId());
				// New product rows start at quantity 1 and are priced at the production's discount
				// price.
				item.setCount(1);
				item.setPrice(production.getDiscountPrice());
				item.setProduction(production);
				item.setServiceType(production.getServiceType());
			}

			this.receiptItems.add(item);
			// Adding the flag and the view in the same step keeps the three parallel lists
			// index-aligned.
			checkedStates.add(true);

			addItemView(item);
		}
	}

	private void addCustomItems(ArrayList<TestItem> items,
			ItemPriceData priceData) {
		if ((items == null) || items.isEmpty()) {
			return;
		}

		ReceiptItem item = new ReceiptItem();
		if ((items != null) && !items.isEmpty()) {
			String itemCodes = "";
			String title = "";

			for (int i = 0; i < items.size(); i++) {
				itemCodes += items.get(i).getCode();
				title += items.get(i).getFullName();

				if (i < (items.size() - 1)) {
					itemCodes += ",";
					title += ",";
				}
			}
			item.setName(title);
			item.setItemCodes(itemCodes);
			item.setCount(1);
			// The row price comes from priceData rather than from summing the item prices, and the
			// service type is taken from the first item.
			item.setPrice(priceData.getPrice());
			item.setPriceDesc(priceData.getDesc());
			item.setItems(items);

			item.setServiceType(items.get(0).getType());
		}

		this.receiptItems.add(item);
		checkedStates.add(true);

		addItemView(item);
	}

	private void addShopCarItem(ShopCar shopCar, Production production) {
		if (shopCar != null) {
			ReceiptItem item = new ReceiptItem();
			if (shopCar != null) {
				item.setName(production.getName());

				// The id comes from the car entry, while the name and price come from the fetched
				// production.
				item.setProductionId(shopCar.getProductionId());
				item.setCount(1);
				item.setPrice(production.getDiscountPrice());
				item.setProduction(production);

				item.setServiceType(production.getServiceType());
			}

			this.receiptItems.add(item);
			checkedStates.add(true);

			addItemView(item);
		}
	}

	protected void bindViews() {
		headerBar = (CommonHeaderBarView) findViewById(R.id.headerbar);
		discountPriceText = (TextView) findViewById(R.id.text_discount_total_price);
		totalPriceText = (TextView) findViewById(R.id.text_total_price);
		// 优惠券的布局
		voucherListLayout = (LinearLayout) findViewById(R.id.list_vouchers);

		voucherCountText = (TextView) findViewById(R.id.text_vouchers_num);
		arrowImage = (ImageView) findViewById(R.id.img_arrow);
		productLayout = (LinearLayout) findViewById(R.id.product_layout);
		blankLayout = findViewById(R.id.blank_layout);
		shopCarTipView = findViewById(R.id.shopcar_tip);
		couponCodeEdit = (EditText) findViewById(R.id.coupons_code_text);
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		mode = 0;

		Navigator.toCustomPackagesActivity(getActivity(), 1,
				-1, null, null, null);
	}

	public void onScan(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	private void setShopCarTipVisible(boolean visible) {
		if (visible || shopCarTipView == null) {
			shopCarTipView.setVisibility(View.VISIBLE);
		} else {
			shopCarTipView.setVisibility(View.GONE);
		}

		if (blankLayout != null) {
			blankLayout.setVisibility(View.VISIBLE);
		}

	}

	private void addItemView(ReceiptItem item) {
		// The row is appended to itemViews and to productLayout together, so its index matches the
		// receiptItems entry added just before.
		final LinearLayout itemView = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.v2_settle_common_item, null);
		itemViews.add(itemView);
		productLayout.addView(itemView);

		TextView textTitle = (TextView) itemView.findViewById(R.id.text_title);
		final TextView textPrice = (TextView) itemView
				.findViewById(R.id.text_price);
		textTitle.setText(item.getName());
		// Shows the unit price; the quantity appears separately in textNumber, and totals multiply
		// the two in refreshTotal.
		textPrice.setText(getString(R.string.purchase_order_total_price,
				DateUtils.changeStrFromDouble(item.getPrice())));

		final TextView descText = (TextView) itemView
				.findViewById(R.id.text_price_desc);

		// Any price description is shown in parentheses; otherwise the view is hidden.
		if (item.getPriceDesc() != null) {
			descText.setText("(" + item.getPriceDesc() + ")");
		} else {
			descText.setVisibility(View.GONE);
		}

		// 总布局
		final LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.item_layout);

		final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
		final LinearLayout productLayout = (LinearLayout) itemView.findViewById(R.id.layout_product);
		final TextView textNumber = (TextView) itemView.findViewById(R.id.text_number);
		textNumber.setText(String.valueOf(item.getCount()));

		SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
		swipeLayout.setSwipeEnabled(true);

		final LinearLayout ll_menu = (LinearLayout) swipeLayout.findViewById(R.id.ll_menu);
		ll_menu.setOnClickListener(new DeleteItemClickListener(this, swipeLayout, item));

		// The swipe tag starts with both the swipe flag and the open flag false.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isSwipe", false);
		map.put("isOpen", false);
		swipeLayout.setTag(map);

		//左右滑动出现删除按钮
		swipeLayout.addSwipeListener(new SwipeCheckListener(this,swipeLayout, checkBox, item));
		// 减
		Button btn = (Button) itemView.findViewById(R.id.text_reduce);
		btn.setOnClickListener(new DecreaseCountClickListener(this,item,textNumber));

		// 加
		Button addBtn = (Button) itemView.findViewById(R.id.text_add);
		addBtn.setOnClickListener(new IncreaseCountClickListener(this, item, textNumber));

		// 套餐里的项目
		Button open_testitem = (Button) itemView.findViewById(R.id.open_testitem);
		final Button add_item = (Button) itemView.findViewById(R.id.add_item);

		//打开检测项目列表
		open_testitem.setOnClickListener(new ToggleExpandClickListener(this,layout,open_testitem));
		// 添加项目按钮
		add_item.setOnClickListener(new CustomPackageClickListener(this,item));

		// A production's own test items are listed by name only, with no price or delete button.
		if ((item.getProduction() != null)
				&& (item.getProduction().getItems() != null)
				&& !item.getProduction().getItems().isEmpty()) {

			ArrayList<TestItem> testItems = item.getProduction().getItems();

			// 指定的套餐里面的项目列表
			LinearLayout product_item_layout = (LinearLayout) itemView
					.findViewById(R.id.product_item_layout);

			for (TestItem testItem : testItems) {

				final LinearLayout product_item = (LinearLayout) LayoutInflater
						.from(getActivity()).inflate(
								R.layout.v2_settle_item_product_view, null);
				TextView textView = (TextView) product_item
						.findViewById(R.id.item_name);
				textView.setText(testItem.getFullName());

				product_item_layout.addView(product_item);
			}

		}

		// 如果是自定义的项目列表
		if ((item.getItems() != null) && (item.getItems().size() > 0)) {

			LinearLayout settle_item_layout = (LinearLayout) itemView
					.findViewById(R.id.custom_item_layout);

			for (TestItem testItem : item.getItems()) {

				final LinearLayout settle_item = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(R.layout.v2_settle_item_custom_view, null);

				settle_item_layout.addView(settle_item);

				TextView item_name = (TextView) settle_item.findViewById(R.id.item_name);

				item_name.setText(testItem.getFullName());

				TextView item_price = (TextView) settle_item.findViewById(R.id.item_price);
				
				item_price.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(testItem.getDiscountPrice())));
				ImageButton btn_delete = (ImageButton) settle_item.findViewById(R.id.btn_delete);
				
				// 删除项目列表
				btn_delete.setOnClickListener(new RemoveItemClickListener(this,settle_item_layout,settle_item,item,testItem,itemView,textPrice,descText,textTitle));
			}
		}

	}

	@SuppressLint("CutPasteId")
	protected void refreshItemView(int index, ReceiptItem item) {
		LinearLayout itemView = itemViews.get(index);
		TextView descText = (TextView) itemView
				.findViewById(R.id.text_price_desc);

		// The description is made visible again explicitly, because addItemView or an earlier
		// refresh may have hidden it.
		if (item.getPriceDesc() != null) {
			descText.setText("(" + item.getPriceDesc() + ")");
			descText.setVisibility(View.VISIBLE);
		} else {
			descText.setVisibility(View.GONE);
		}

		TextView textTitle = (TextView) itemView.findViewById(R.id.text_title);
		TextView textPrice = (TextView) itemView.findViewById(R.id.text_price);
		textTitle.setText(item.getName());
		textPrice.setText(getString(R.string.purchase_order_total_price,
				DateUtils.changeStrFromDouble(item.getPrice())));

		LinearLayout productLayout = (LinearLayout) itemView
				.findViewById(R.id.custom_item_layout);
		// Only the custom item list is rebuilt; the production's fixed item list added in
		// addItemView is left as is.
		productLayout.removeAllViews();

		if ((item.getItems() != null) && (item.getItems().size() > 0)) {
			for (TestItem testItem : item.getItems()) {
				final LinearLayout settle_item = (LinearLayout) LayoutInflater
						.from(getActivity()).inflate(
								R.layout.v2_settle_item_custom_view, null);
				productLayout.addView(settle_item);

				TextView item_name = (TextView) settle_item
						.findViewById(R.id.item_name);

				item_name.setText(testItem.getFullName());

				TextView item_price = (TextView) settle_item
						.findViewById(R.id.item_price);
				item_price.setText(getString(R.string.purchase_order_total_price, DateUtils.changeStrFromDouble(testItem.getDiscountPrice())));
				ImageButton delete = (ImageButton) settle_item.findViewById(R.id.btn_delete);
				
				delete.setOnClickListener(new RemoveGroupItemClickListener(this,productLayout,settle_item, item,testItem,itemView,textPrice,descText,textTitle));
			}
		}
	}

	final void loadItemPrice(final TextView priceText,
 final TextView descText, ReceiptItem item) {
		// Assumes the row has items; their codes are joined with commas for the price query.
		ArrayList<TestItem> testItems = item.getItems();

		String itemCodes = "";
		for (int i = 0; i < testItems.size(); i++) {
			itemCodes += testItems.get(i).getCode();

			if (i < (testItems.size() - 1)) {
				itemCodes += ",";
			}
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemCodes", itemCodes);
		// productionId is sent only for production rows, so custom rows are priced from their
		// codes alone.
		if (item.getProductionId() != null) {
			params.put("productionId", item.getProductionId());
		}
		SignedGetRequest getRequest = new SignedGetRequest(getActivity(),
				ApiUrls.ITEM_PRICE_URL, params, new ItemPriceCallback(this, item,
						descText, priceText), new CloseLoadingErrorCallback(this));
		RequestManager.go(getRequest);
	}

	protected void refreshCoupons(boolean visible) {
		if (!dataReady || !shopCarReady) {
			return;
		}
		applicableCoupons.clear();
		voucherListLayout.removeAllViews();
		// When coupons are disabled, the selection is also cleared so the next refreshTotal
		// applies no coupon discount.
		if (!visible) {
			findViewById(R.id.layout_voucher).setVisibility(View.GONE);
			voucherListLayout.setVisibility(View.GONE);
			selectedCoupons.clear();
			return;
		}
		if (availableCoupons.size() == 0) {
			findViewById(R.id.layout_voucher).setVisibility(View.GONE);
			return;
		} else {
			voucherListLayout.setVisibility(View.VISIBLE);
		}

		ArrayList<String> proIds = new ArrayList<String>();

		// 0: nothing checked, 1: a custom item is checked, 2: only productions are checked
		int state = 0;
		// Stops at the first checked custom row, so any custom row forces state 1 even if
		// productions were checked before it.
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(i)) {
				ReceiptItem item = receiptItems.get(i);
				if (item.getProductionId() == null) {
					state = 1;
					break;
				}
				state = 2;
				proIds.add(item.getProductionId());
			}
		}

		switch (state) {
		// With nothing checked, every fetched coupon is listed.
		case 0:
			applicableCoupons.addAll(availableCoupons);
			break;
		case 1:
			// A custom row only allows coupons with neither an include list nor an exclude list.
			for (Coupon coupon : availableCoupons) {
				if (((coupon.getExcludeProductionIds() == null) || (coupon
						.getExcludeProductionIds().length == 0))
						&& ((coupon.getIncludeProductionIds() == null) || (coupon
								.getIncludeProductionIds().length == 0))) {
					applicableCoupons.add(coupon);
				}
			}
			break;
		case 2:
			// Unrestricted coupons always apply; an include list is checked before an exclude
			// list, and a coupon with both is judged on the include list only.
			for (Coupon coupon : availableCoupons) {
				if (((coupon.getExcludeProductionIds() == null) || (coupon
						.getExcludeProductionIds().length == 0))
						&& ((coupon.getIncludeProductionIds() == null) || (coupon
								.getIncludeProductionIds().length == 0))) {
					applicableCoupons.add(coupon);
					continue;
				}

				if ((coupon.getIncludeProductionIds() != null)
						&& (coupon.getIncludeProductionIds().length > 0)) {
					// Every checked production must appear in the include list: include {a,b} with
					// a and b checked applies, but a and c checked does not.
					String[] ids = coupon.getIncludeProductionIds();
					boolean result = false;
					for (String s : proIds) {
						boolean temp = false;
						for (String id : ids) {
							if (s.equals(id)) {
								temp = true;
								break;
							}
						}

						if (!temp) {
							result = false;
							break;
						}
						result = true;
					}

					if (result)
						applicableCoupons.add(coupon);
				} else if ((coupon.getExcludeProductionIds() != null)
						&& (coupon.getExcludeProductionIds().length > 0)) {
					// The coupon applies if at least one checked production is outside the exclude
					// list: exclude {a} with a and b checked applies, while only a checked does
					// not.
					String[] ids = coupon.getExcludeProductionIds();
					boolean result = true;
					for (String s : proIds) {
						boolean temp = false;
						for (String id : ids) {
							if (s.equals(id)) {
								temp = true;
								break;
							}
						}

						if (!temp) {
							result = true;
							break;
						}
						result = false;
					}

					if (result)
						applicableCoupons.add(coupon);
				}
			}
			break;
		}

		if (applicableCoupons.size() > 0) {
			findViewById(R.id.layout_voucher).setVisibility(View.VISIBLE);
			voucherCountText.setText(new StringBuilder().append(
					applicableCoupons.size()).append("张可用").toString());
			setArrowState(0);
			int size = selectedCoupons.size();
			// The loop reads the size again and steps j back after each removal, so the element
			// shifted into slot j is not skipped.
			for (int j = 0; j < size; j++) {
				Coupon coupon = selectedCoupons.get(j);
				if (applicableCoupons.contains(coupon)) {
					// A solo coupon stays selected only while at most one row is checked.
					if (coupon.isSolo()) {
						int count = 0;
						for (Boolean b : checkedStates) {
							if (b) {
								count++;
							}
						}
						if (count > 1) {
							selectedCoupons.remove(coupon);
							j--;
						}
					} else {
						double totalPrice = 0;
						for (int i = 0; i < checkedStates.size(); i++) {
							if (checkedStates.get(i)) {
								ReceiptItem item = receiptItems.get(i);
								totalPrice += (item.getPrice() * item.getCount());
							}
						}
						// Other coupons need the checked subtotal of price times count to reach
						// the minimum; for example, a minimum of 100 with a subtotal of 80 drops
						// the coupon.
						if (totalPrice < coupon.getMinPrice()) {
							selectedCoupons.remove(coupon);
							j--;
						}
					}
				} else {
					selectedCoupons.remove(coupon);
					j--;
				}

				size = selectedCoupons.size();
			}
			for (int i = 0; i < applicableCoupons.size(); i++) {
				Coupon coupon = applicableCoupons.get(i);
				View itemView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_choice_voucher_price, null);
				TextView numberText = (TextView) itemView
						.findViewById(R.id.text_number);
				TextView titleText = (TextView) itemView
						.findViewById(R.id.text_title);
				TextView dateText = (TextView) itemView
						.findViewById(R.id.text_date);
				TextView unitTxt = (TextView) itemView
						.findViewById(R.id.text_unit);
				// Type 1 is a fixed amount in 元; any other type is a multiplier shown ten times
				// larger in 折, so 0.8 displays as 8.
				if (coupon.getType() == 1) {
					unitTxt.setText("元");
					numberText.setText(new StringBuilder().append(
							coupon.getMoney()).toString());
				} else {
					unitTxt.setText("折");
					numberText.setText(new StringBuilder().append(
							coupon.getMoney() * 10).toString());
				}
				titleText.setText(coupon.getName());
				dateText.setText("有效期至：" + DateUtils.showDate3(
						coupon.getExpireTime()));
				CheckBox stateCheckBox = (CheckBox) itemView
						.findViewById(R.id.checkbox_state);
				// Each box reflects the selection after pruning, so coupons dropped above appear
				// unchecked.
				stateCheckBox.setChecked(selectedCoupons.contains(coupon));
				itemView.setOnClickListener(new CouponCheckClickListener(this,stateCheckBox,
						coupon));
				voucherListLayout.addView(itemView);
			}
		} else {
			// With no applicable coupons, the selection is cleared and the arrow is hidden.
			voucherCountText.setText("无可用");
			findViewById(R.id.layout_voucher).setVisibility(View.GONE);
			setArrowState(-1);
			selectedCoupons.clear();
		}
	}

	private void setCouponCodeVisible(boolean visible) {
		if (!visible) {
			findViewById(R.id.couspon_code_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.couspon_code_layout).setVisibility(View.VISIBLE);
		}
	}

	final int computeDiscountType() {
		// Starts with all bits set and ANDs in each checked production's type, so a bit survives
		// only if every checked production has it; with no checked productions the result stays -1
		// and both options show.
		int type = -1;
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(i)) {
				Production production = receiptItems.get(i).getProduction();
				if (production != null) {
					type &= production.getDiscountType();
				}
			}
		}
		return type;
	}

	private void setArrowState(int state) {
		switch (state) {
		// States 0 and 1 both show the up arrow; any other value hides it.
		case 0:
			if (arrowImage != null) {
				if (arrowImage.getVisibility() != View.VISIBLE) {
					arrowImage.setVisibility(View.VISIBLE);
				}
				arrowImage.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case 1:
			if (arrowImage != null) {
				if (arrowImage.getVisibility() != View.VISIBLE) {
					arrowImage.setVisibility(View.VISIBLE);
				}
				arrowImage.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		default:
			if (arrowImage != null) {
				arrowImage.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super so the caller receives RESULT_OK when the screen closes.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private void loadCoupons() {
		showLoading();
		// Cancels any pending coupon request with the same tag first, so repeated calls do not
		// leave two coupon loads running.
		RequestManager.cancel("0x601");
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("state", 1);
		requestMap.put("page", 1);
		// Asks for a single page of up to 1000 coupons; nothing here requests further pages.
		requestMap.put("limit", 1000);
		SignedGetRequest request = new SignedGetRequest(getActivity(),
				ApiUrls.COUPON_LIST_URL, requestMap, new CouponListCallback(
						this), new CouponListErrorCallback(
						this));
		request.setTag("0x601");
		RequestManager.go(request);
	}

	public void onConfirm(View view) {
		// Submits if at least one row is checked; otherwise a tip is shown.
		for (Boolean checked : checkedStates) {
			if (checked) {
				submitReceipt();
				return;
			}
		}
		showTip("未选择支付项目!");
	}

	public void useCuspons(View view) {
		// The toggle works only while some coupon applies; fillAfter keeps the arrow at its final
		// angle, 180 when hidden and 360 when shown.
		if (applicableCoupons.size() > 0) {

			if (voucherListLayout.getVisibility() == View.VISIBLE) {
				RotateAnimation rotate = new RotateAnimation(0, 180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(500);
				rotate.setFillAfter(true);
				arrowImage.startAnimation(rotate);
				voucherListLayout.setVisibility(View.GONE);
			} else {
				voucherListLayout.setVisibility(View.VISIBLE);

				RotateAnimation rotate = new RotateAnimation(180, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(500);
				rotate.setFillAfter(true);
				arrowImage.startAnimation(rotate);

			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the rows are saved; check states, coupon choices and the code field are not part of
		// the saved state.
		outState.putSerializable("order", receiptItems);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already built rows from the intent, so those views are
		// removed before the saved rows are re-added, all checked.
		receiptItems = (ArrayList<ReceiptItem>) savedInstanceState
				.getSerializable("order");
		for (LinearLayout view : itemViews) {
			productLayout.removeView(view);
		}
		itemViews.clear();
		checkedStates.clear();
		for (ReceiptItem item : receiptItems) {
			checkedStates.add(true);
			addItemView(item);
		}
		refreshTotal();
	}

	protected void submitReceipt() {
		if (UserManager.isUserLogin(getActivity())) {
			showLoading();
			try {
				JSONObject jsonObject = RequestUtils
						.getBasicJsonObject(getActivity());

				// Adds an order type of 1 to the base JSON object before the receipt items are
				// attached.
				jsonObject.put("type", 1);

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < checkedStates.size(); i++) {
					if (checkedStates.get(i)) {
						ReceiptItem item = receiptItems.get(i);

						// Rows with neither a production id nor item codes carry nothing to order
						// and are skipped; missing fields are sent as empty strings.
						if (((item.getProductionId() == null)
								|| item.getProductionId().trim().isEmpty())
								&& ((item.getItemCodes() == null) || item
										.getItemCodes().trim().isEmpty())) {
							continue;
						}
						JSONObject object = new JSONObject();
						object.put("productionId",
								item.getProductionId() == null ? ""
										: item.getProductionId());
						object.put("itemCodes",
								item.getItemCodes() == null ? "" : item
										.getItemCodes());
						object.put("count", item.getCount());
						jsonArray.put(object);
					}
				}

				// The items go in as a JSON string, not as a nested array.
				jsonObject.put("receiptItems", jsonArray.toString());

				if (selectedCoupons != null && selectedCoupons.size() > 0) {
					String coupons = "";
					for (int i = 0; i < selectedCoupons.size(); i++) {
						Coupon coupon = selectedCoupons.get(i);
						// Selected coupon ids are joined with commas and no trailing separator.
						coupons += coupon.getId();
						if (i < (selectedCoupons.size() - 1)) {
							coupons += ",";
						}
					}
					jsonObject.put("coupons", coupons);
				}

				// The discount code is trimmed and sent only when it is non-blank.
				if (!couponCodeEdit.getText().toString().trim().isEmpty()) {
					jsonObject.put("discountCode", couponCodeEdit.getText()
							.toString().trim());
				}
				
				if(!TextUtils.isEmpty(sellerId)) {
					jsonObject.put("sellerId", sellerId);
				}

				ReceiptRequests.createReceipt(
						jsonObject, new MakeOrderCallback(
								this), new LoadingErrorCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}

	protected void refreshTotal() {
		// The subtotal covers only checked rows, as price times count.
		double totalPrice = 0;
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(i)) {
				ReceiptItem item = receiptItems.get(i);
				totalPrice += (item.getPrice() * item.getCount());
			}
		}
		
		// The payable amount is clamped at zero, but the discount text shows the unclamped
		// discount.
		double discount = computeCouponDiscount(totalPrice);
		totalPrice -= discount;
		if (totalPrice < 0) {
			totalPrice = 0;
		}

		totalPriceText.setText(getString(R.string.purchase_order_total_price,
				DateUtils.changeStrFromDouble(totalPrice)));
		discountPriceText.setText(getString(
				R.string.purchase_order_discount_total_price, DateUtils
						.changeStrFromDouble(discount)));
	}

	private double computeCouponDiscount(double totalPrice) {
		if (selectedCoupons != null) {
			// Fixed-amount coupons are subtracted first, then multipliers are applied to the rest:
			// 200 with a 30 元 coupon and a 0.9 multiplier gives (200-30)*0.9 = 153, so the
			// discount is 47.
			double money = totalPrice;
			for (Coupon coupon : selectedCoupons) {
				if (coupon.getType() == 1) {
					money -= coupon.getMoney();
				}
			}

			for (Coupon coupon : selectedCoupons) {
				if (coupon.getType() == 2) {
					money *= coupon.getMoney();
				}
			}
			return totalPrice - money;
		} else {
			return 0;
		}

	}
}
