/*
 * Shows one coupon from the launching intent and, when the coupon may be used now, lets the user
 * tick products, set their amounts and make an order with it. onCreate fills the header through
 * initViews, then picks a product list by launch type, coupon state and the include or exclude id
 * lists, and loads those products with a signed GET. Each product row added by addProductView
 * carries its Production as its view tag. The check-box state of the rows and those tags are the
 * shared state that onConfirm's checks, refreshTotalPrice and useCoupon all read. useCoupon posts
 * the order with the checked items and the coupon id.
 */
package cn.bratevel.gohealth.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.v2.BaseActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponDetailActivity extends BaseActivity {

	LinearLayout productList;
	/**
	 * Holds the same row views that addProductView puts into productList, in the same order;
	 * useCoupon walks this list.
	 */
	private ArrayList<View> productViews;
	Coupon coupon;
	private TextView discountTotalPrice;
	private TextView totalPrice;
	private TextView minPriceView;

	LinearLayout footerBar;
	/*
	 * 启动方式
	 */
	public static final int LAUNCH_DEFAULT = 0;
	public static final int LAUNCH_FROM_MAIN = 1;
	/**
	 * Either LAUNCH_DEFAULT or LAUNCH_FROM_MAIN, read from the intent; it decides whether products
	 * can be chosen and where the back button goes.
	 */
	private int launchType;

	/**
	 * The extra keys "mCoupon" and "lanchType" must match the keys onCreate reads, or the coupon
	 * arrives as null and the screen closes.
	 */
	public static Intent actionCouponDetailAct(Context context, Coupon mCoupon,
			int lanchType) {
		GoLog.logError("open lanchType = " + lanchType);
		return new Intent(context, CouponDetailActivity.class).putExtra(
				"mCoupon", mCoupon).putExtra("lanchType", lanchType);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_detail);
		coupon = (Coupon) getIntent().getSerializableExtra("mCoupon");
		launchType = getIntent().getIntExtra("lanchType", LAUNCH_DEFAULT);
		GoLog.logError("lanchType = " + launchType);
		// With no coupon, nothing can be shown, so the screen backs out and none of the steps
		// below run.
		if (coupon == null) {
			onBackPressed();
		} else {
			initViews();
			// This runs before any product row exists, so the sum of checked rows is 0; for a type
			// 1 coupon worth 10 this shows a discount of 10元 and a payable total of 0元.
			refreshTotalPrice();
			if (coupon.getExcludeProductionIds() == null) {
				GoLog.logError("mCoupon.getExcludeProductionIds() = null");
			} else {
				GoLog.logError("mCoupon.getExcludeProductionIds() count "
						+ coupon.getExcludeProductionIds().length);
			}
			if (coupon.getIncludeProductionIds() == null) {
				GoLog.logError("mCoupon.getIncludeProductionIds() = null");
			} else {
				GoLog.logError("mCoupon.getIncludeProductionIds() count "
						+ coupon.getIncludeProductionIds().length);
			}
			// A minimum of 0 or less means the coupon has no spending threshold, so the hint is
			// hidden.
			if (coupon.getMinPrice() <= 0) {
				minPriceView.setVisibility(View.GONE);
			} else {
				minPriceView.setText("满" + coupon.getMinPrice() + "元可用");
			}
			if (coupon.isExclusive()) {
				findViewById(R.id.isExclusive).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.isExclusive).setVisibility(View.GONE);
			}
			if (coupon.isSolo()) {
				findViewById(R.id.isSolo).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.isSolo).setVisibility(View.GONE);
			}

			// Products can be chosen only in this case: a default launch, coupon state 1, and an
			// include list. An exclude list is still loaded, but as read-only rows. With neither
			// list there is nothing to show, so the caption and footer are hidden and onCreate
			// ends early.
			if (launchType == LAUNCH_DEFAULT
					&& coupon.getState() == 1) {
				if (coupon.getIncludeProductionIds() != null
						&& coupon.getIncludeProductionIds().length > 0) {
					// The ids are joined with a comma before each one, so ids 5 and 7 give ",5,7";
					// that string is formatted into the PRODUCTIONS_BY_IDS URL.
					String productionIds = "";
					for (int i = 0; i < coupon.getIncludeProductionIds().length; i++) {
						productionIds = productionIds + "," + ""
								+ coupon.getIncludeProductionIds()[i];
					}
					loadProducts(productionIds, true);
				} else if (coupon.getExcludeProductionIds() != null
						&& coupon.getExcludeProductionIds().length > 0) {
					String productionIds = "";
					for (int i = 0; i < coupon.getExcludeProductionIds().length; i++) {
						productionIds = productionIds + "," + ""
								+ coupon.getExcludeProductionIds()[i];
					}
					loadProducts(productionIds, false);
				} else {
					((TextView) findViewById(R.id.text)).setVisibility(View.GONE);
					footerBar.setVisibility(View.GONE);
					return;
				}
			} else {
				// Any other launch or state only lists the products. Both branches pass false, so
				// no row gets a check box or amount controls.
				if (coupon.getIncludeProductionIds() != null
						&& coupon.getIncludeProductionIds().length > 0) {
					String productionIds = "";
					for (int i = 0; i < coupon.getIncludeProductionIds().length; i++) {
						productionIds = productionIds + "," + ""
								+ coupon.getIncludeProductionIds()[i];
					}
					loadProducts(productionIds, false);
				} else if (coupon.getExcludeProductionIds() != null
						&& coupon.getExcludeProductionIds().length > 0) {
					String productionIds = "";
					for (int i = 0; i < coupon.getExcludeProductionIds().length; i++) {
						productionIds = productionIds + "," + ""
								+ coupon.getExcludeProductionIds()[i];
					}
					loadProducts(productionIds, false);
				} else {
					((TextView) findViewById(R.id.text)).setVisibility(View.GONE);
				}
				// The footer with the price totals and confirm action is hidden on this path
				// whatever list is loaded.
				footerBar.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Must run before refreshTotalPrice and loadProducts, which use productList, the price text
	 * views and productViews set here.
	 */
	private void initViews() {
		productList = (LinearLayout) findViewById(R.id.list_product);
		minPriceView = (TextView) findViewById(R.id.minPrice);
		productViews = new ArrayList<View>();
		((TextView) findViewById(R.id.text_coupon_name)).setText(coupon
				.getName());

		TextView priceView = (TextView) findViewById(R.id.text_coupon_price);
		// Type 1 is a fixed amount shown in whole yuan, so 20.5 shows "20". Any other type is a
		// rate shown as 折 after multiplying by 10 and truncating, so 0.85 shows "8".
		if (coupon.getType() == 1) {
			priceView.setText((int) coupon.getMoney() + "");
			findViewById(R.id.zhe).setVisibility(View.GONE);
			findViewById(R.id.yuan).setVisibility(View.VISIBLE);
		} else {
			priceView.setText((int) (10 * coupon.getMoney()) + "");
			findViewById(R.id.yuan).setVisibility(View.GONE);
			findViewById(R.id.zhe).setVisibility(View.VISIBLE);
		}

		((TextView) findViewById(R.id.text_coupon_expireTime)).setText("有效期至"
				+ DateUtils.showDate3(coupon.getExpireTime()));

		footerBar = (LinearLayout) findViewById(R.id.footer_bar);
		discountTotalPrice = (TextView) findViewById(R.id.text_discount_total_price);
		totalPrice = (TextView) findViewById(R.id.text_total_price);

		// The footer starts hidden; nothing in this class shows it again.
		footerBar.setVisibility(View.GONE);
	}

	/**
	 * 加载优惠券关联的产品
	 * 
	 * @param productionIds
	 * @param isGroup
	 */
	private void loadProducts(String productionIds, boolean isGroup) {
		// Puts up the loading indicator and sends the request. The response listener gets isGroup,
		// so it knows whether rows should be selectable; failures go to the error listener. The
		// parameter map is sent empty because the ids travel in the URL.
		GoLog.logError("test", "productionIds = " + productionIds);
		HashMap<String, Object> params = new HashMap<String, Object>();
		showLoading();
		SignedGetRequest request = new SignedGetRequest(this,
				String.format(ApiUrls.PRODUCTIONS_BY_IDS, productionIds), params,
				new CouponProductsResponseListener(this, isGroup),
				new CouponDetailErrorListener(this));
		RequestManager.addRequest(request);
	}

	/**
	 * The checks run in a fixed order, and the first one that fails shows its own tip: something
	 * is checked, then the single-item rule for solo coupons, then the minimum spend. Only when
	 * all three pass is useCoupon called.
	 */
	public void onConfirm(View view) {
		if (hasCheckedProduct()) {
			if (isSingleProductChecked()) {
				if (isMinPriceReached()) {
					useCoupon();
				} else {
					showTip("优惠卷要消费" + coupon.getMinPrice() + "元以上才可以使用");
				}
			} else {
				showTip("只能选择单个产品");
			}
		} else {
			showTip("请先选择商品");
		}
	}

	/**
	 * 判断是否选择单个商品
	 */
	private boolean isSingleProductChecked() {
		// A coupon that is not solo has no quantity rule.
		if (coupon.isSolo() == false) {
			// 不是单个 直接返回true
			return true;
		}
		// For a solo coupon, the amounts on all checked rows must add up to exactly 1. One checked
		// row with an amount of 2 fails, and so do two checked rows of 1 each.
		int count = 0;
		for (int i = 0; i < productList.getChildCount(); i++) {
			View item = productList.getChildAt(i);
			CheckBox box = (CheckBox) item.findViewById(R.id.check_box);
			if (box.isChecked()) {
				Production production = (Production) item.getTag();
				count = count + production.getCount();

			}
		}

		if (count == 1) {
			return true;
		}
		return false;
	}

	private boolean isMinPriceReached() {

		// Adds discount price times amount over the checked rows; two items at 30 give 60, which
		// passes a minimum of 50 but not one of 70.
		float totalPrice = 0;
		for (int i = 0; i < productList.getChildCount(); i++) {
			View item = productList.getChildAt(i);
			CheckBox box = (CheckBox) item.findViewById(R.id.check_box);
			if (box.isChecked()) {
				Production production = (Production) item.getTag();
				totalPrice = (float) (totalPrice + production
						.getDiscountPrice() * production.getCount());
			}
		}
		if (totalPrice >= coupon.getMinPrice()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as any row's box is checked, so an empty list gives false.
	 */
	private boolean hasCheckedProduct() {
		for (int i = 0; i < productList.getChildCount(); i++) {
			View item = productList.getChildAt(i);
			CheckBox box = (CheckBox) item.findViewById(R.id.check_box);
			if (box.isChecked()) {
				return true;
			}
		}
		return false;
	}

	final void addProductView(LinearLayout parent, Production product,
			boolean isGroup) {

		// The row is inflated without a parent and only joins the list at the end, after every
		// view in it is set up.
		LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.v2_coupon_detail_product_item, null);

		TextView title = (TextView) item.findViewById(R.id.text_title);
		TextView price = (TextView) item.findViewById(R.id.text_price);

		title.setText(product.getName());
		price.setText("￥" + product.getDiscountPrice());

		// The tag is how the price sums, the checks and useCoupon find each row's product and
		// amount.
		item.setTag(product);

		// 加载产品图片
		RoundedImageView imageView = (RoundedImageView) item
				.findViewById(com.zalnetor.views.R.id.image);
		imageView.setDefaultImageResId(R.drawable.blank_blank);
		ArrayList<Picture> list = product.getPictures();
		// The first picture's URL is used when there is one; otherwise a fixed URL is passed in
		// its place and the default image set above stays in play.
		if (list != null && !list.isEmpty()) {

			imageView.setImageUrl(list.get(0).getUrl(),
					RequestManager.getImageLoader(getActivity()));
		} else {
			imageView.setImageUrl("http://error",
					RequestManager.getImageLoader(getActivity()));
		}

		CheckBox box = (CheckBox) item.findViewById(R.id.check_box);
		LinearLayout productLayout = (LinearLayout) item
				.findViewById(R.id.layout_product);
		final TextView editText = (TextView) item.findViewById(R.id.text_number);
		// Selectable rows start unchecked with an amount of 1, and the product's count is reset to
		// match the "1" shown. Tapping the row toggles the box, and the minus and plus buttons get
		// the row and its number text so they can change the amount.
		if (isGroup) {
			editText.setText("1");
			box.setChecked(false);
			product.setCount(1);
			productLayout.setOnClickListener(new CouponCheckBoxClickListener(
					this, box));
			Button reduceBtn = (Button) item.findViewById(R.id.text_reduce);
			reduceBtn
					.setOnClickListener(new ProductCountDecreaseListener(this,
							item, editText));
			Button increBtn = (Button) item.findViewById(R.id.text_add);
			increBtn.setOnClickListener(new ProductCountIncreaseListener(this,
					item, editText));
		} else {
			// Read-only rows hide the check box and the amount controls, so the user cannot select
			// them.
			box.setVisibility(View.GONE);
			item.findViewById(R.id.num_layout).setVisibility(View.GONE);
		}

		parent.addView(item);
		productViews.add(item);
	}

	/**
	 * Sums discount price times amount over the checked rows, then fills the two footer texts by
	 * coupon type. Types other than 1 and 2 leave both texts as they were.
	 */
	final void refreshTotalPrice() {
		float totalPrice = 0;
		if (productList.getChildCount() > 0) {
			for (int i = 0; i < productList.getChildCount(); i++) {
				View item = productList.getChildAt(i);
				CheckBox box = (CheckBox) item.findViewById(R.id.check_box);
				if (box.isChecked()) {
					Production production = (Production) item.getTag();
					totalPrice = (float) (totalPrice + production
							.getDiscountPrice() * production.getCount());
				}
			}
		}

		switch (coupon.getType()) {
		case 1://总消费金额-优惠卷面值 = 最后要支付的金额
			discountTotalPrice.setText(DateUtils.changeStrFromDouble((double)coupon.getMoney())+"元");
			// The payable total never goes below 0. A total of 80 with a coupon worth 100 shows
			// 0元; a total of 150 shows 50元.
			totalPrice=totalPrice - coupon.getMoney() > 0 ?  totalPrice - coupon.getMoney() : 0;
			this.totalPrice.setText(DateUtils.changeStrFromDouble((double)totalPrice)+"元");
			break;
		case 2://总消费金额-(优惠卷折扣 x 总消费金额) = 最后要支付的金额
			// Type 2 shows money times total as the saving and the rest as payable. With money 0.2
			// and a total of 50, the saving is 10元 and the payable total is 40元.
			discountTotalPrice.setText(DateUtils.changeStrFromDouble((double)(coupon.getMoney()*totalPrice)) + "元");
			this.totalPrice.setText(DateUtils.changeStrFromDouble((double)(totalPrice-coupon.getMoney()*totalPrice > 0 ? 
					(totalPrice-coupon.getMoney()*totalPrice):0))+"元");
			break;

		default:
			break;
		}
	}

	protected void useCoupon() {
		// A user who is not logged in gets a tip and is sent to the login screen, and no request
		// is made.
		if (UserManager.isUserLogin(getActivity())) {
			showLoading();
			// Any pending request tagged "0x1801" is cancelled before a new one with the same tag
			// is added, so repeated taps leave only the newest order request.
			RequestManager.cancel("0x1801");
			try {
				JsonPostRequest request = new JsonPostRequest(ApiUrls.CREATE_RECEIPT,
						new CouponOrderResponseListener(this),
						new CouponSafeErrorListener(this));
				JSONObject params = RequestUtils.getBasicJsonObject(getActivity());
				// The body is the basic JSON parameters plus type 1, the checked items and the
				// coupon id.
				params.put("type", 1);
				// 获取选中的产品
				JSONArray array = new JSONArray();
				for (int i = 0; i < productViews.size(); i++) {
					View view = productViews.get(i);
					Production product = (Production) view.getTag();
					CheckBox box = (CheckBox) view.findViewById(R.id.check_box);
					// Only checked rows with a non-blank product id are sent, each as a
					// productionId and count pair.
					if (box.isChecked()) {
						if (product.getId() != null
								&& !product.getId().trim().isEmpty()) {
							JSONObject obj = new JSONObject();
							obj.put("productionId", product.getId() == null ? ""
									: product.getId());
							obj.put("count", product.getCount());
							array.put(obj);
						}
					}
				}
				// The items go in as a JSON string rather than a nested array, for example
				// "[{\"productionId\":\"5\",\"count\":2}]".
				params.put("receiptItems", array.toString());
				params.put("coupons", coupon.getId());
				request.setPostContent(params);
				request.setTag("0x1801");
				RequestManager.addRequest(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}

	@Override
	public void onLeftClick(View v) {
		// When opened from the main screen, leaving brings the existing main activity to the
		// front. CLEAR_TOP removes the screens above it, and SINGLE_TOP reuses it without making a
		// new one. The normal back handling in super still runs afterwards.
		if (launchType == LAUNCH_FROM_MAIN) {
			Intent intent = new Intent(CouponDetailActivity.this,
					MainFragmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		super.onLeftClick(v);
	}
}
