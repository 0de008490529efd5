/*
 * Shows an order passed in as a serialized Receipt extra, lists its entries with the total,
 * discount and amount to pay, lets the user pick WeChat Pay or AliPay, and posts a payment request
 * for that order. onCreate finishes at once when the extra is missing; otherwise setup registers a
 * local receiver for the payment-success action, then runs bindViews before fillOrderData, because
 * the latter writes into views the former looks up. The chosen method lives in paymentMethod,
 * which the two choose handlers set and onConfirm, submitPayment and afterLogin read. A success
 * broadcast is passed on through the main-thread handler after a short delay.
 */
package cn.bratevel.gohealth.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.obsarix.android.abo.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PurchaseConfirmActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers put the Receipt; without it onCreate finishes
	 * immediately.
	 */
	public static final String EXTRA_ORDER = "KEY_ORDER";
	public static final int REQUEST_PAY = 1042;
	
	final String TAG = PurchaseConfirmActivity.class.getSimpleName();

	/**
	 * Bound to the main looper, so runnables that PayReceiver posts run on the UI thread.
	 */
	Handler handler = new PayResultHandler(this, Looper.getMainLooper());

	/**
	 * Starts at 3, so WeChat Pay is preselected. bindViews switches it to 2 when WeChat is not
	 * usable. 0 makes onConfirm show an error instead of submitting, but neither choose handler
	 * ever sets 0.
	 */
	int paymentMethod = 3; // 2: AliPay, 3: WechatPay. 0:not defined
	private Receipt receipt;
	private int status;

	private TextView totalPriceView;
	private TextView couponPriceView;
	private TextView totalPaidView;
	private TextView itemCountView;
	private LinearLayout productionListLayout;
	private LinearLayout payMethodLayout;
	private TextView orderIdView;
	private ImageView imageView;
	private CheckBox wechatPayBox;
	private CheckBox aliPayBox;
	private TextView hintView;
	private PayReceiver payReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		receipt = (Receipt) getIntent().getSerializableExtra(EXTRA_ORDER);
		if (receipt == null) {
			finish();
		} else {
			setContentView(R.layout.v2_activity_purchase_confirm);
			setup();
		}
	}

	private void setup() {
		
		// The null check registers the receiver once per instance, and onDestroy unregisters that
		// same instance.
		if (payReceiver == null) {
			payReceiver = new PayReceiver();
			// The receiver fires only for broadcasts carrying exactly this action string, which
			// onReceive checks again.
			IntentFilter intentFilter = new IntentFilter("PAY_SUCCESSED_ACTION");
    		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(payReceiver, intentFilter);
		}
		
		bindViews();
		fillOrderData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// payReceiver stays null when onCreate finished early for a missing receipt, because setup
		// never ran, so nothing is unregistered in that case.
		if (payReceiver != null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	protected void bindViews() {
		productionListLayout = (LinearLayout) findViewById(R.id.production_list);
		totalPriceView = (TextView) findViewById(R.id.total_price);
		couponPriceView = (TextView) findViewById(R.id.couspon_price);
		itemCountView = (TextView) findViewById(R.id.text_num);
		imageView = (ImageView) findViewById(com.zalnetor.views.R.id.image);
		wechatPayBox = (CheckBox) findViewById(R.id.wechatpay_box);
		aliPayBox = (CheckBox) findViewById(R.id.alipay_box);
		totalPaidView = (TextView) findViewById(R.id.text_total_price);
		orderIdView = (TextView) findViewById(R.id.order_id);
		payMethodLayout = (LinearLayout) findViewById(R.id.pay_method_layout);

		// A paid amount of zero or less hides the payment choice, but paymentMethod keeps its
		// value, so onConfirm still submits with it.
		if (receipt.getPaidMoney() <= 0) {
			payMethodLayout.setVisibility(View.GONE);
		}

		// This must run after the checkbox lookups above, because chooseAliPay writes to both
		// checkbox fields.
		if (!isWeChatAvailable()) {
			findViewById(R.id.wechatpay_layout).setVisibility(View.GONE);
			chooseAliPay(null);
		}
	}

	protected void fillOrderData() {

		orderIdView.setText("单号:" + receipt.getReceiptId());
		// Type 1 shows receipt items with their own counts, and type 2 shows goods each counted as
		// 1. Any other type adds no rows but still fills the totals below.
		if (receipt.getType() == 1) {

			ArrayList<ReceiptItem> items = receipt.getReceiptItems();
			if (items != null && items.size() > 0) {

				// The number shown is how many entries there are, not the sum of their counts. For
				// example, two items with counts 3 and 1 display 2, and a single entry hides both
				// the number and its label.
				if (items.size() == 1) {
					findViewById(R.id.text_num_tip).setVisibility(View.GONE);
					itemCountView.setVisibility(View.GONE);
				} else {
					itemCountView.setText(String.valueOf(items.size()));
				}

				for (ReceiptItem entry1 : items) {
					int testNum = entry1.getCount();

					LayoutInflater adbInflater = LayoutInflater.from(getActivity());
					// Rows are appended to productionListLayout, so the list is expected to be
					// empty when this runs; a second call would duplicate every row.
					View eventLoginView = adbInflater.inflate(R.layout.item_production_order, null);
					TextView title = (TextView) eventLoginView.findViewById(R.id.text_title);
					title.setText(entry1.getName());
					((TextView) eventLoginView.findViewById(R.id.text_number)).setText(getString(
							R.string.purchase_confirm_number, testNum));

					productionListLayout.addView(eventLoginView);
				}
			}

		} else if (receipt.getType() == 2) {
			ArrayList<Goods> goods = receipt.getGoods();
			if (goods != null && goods.size() > 0) {

				if (goods.size() == 1) {
					findViewById(R.id.text_num_tip).setVisibility(View.GONE);
					itemCountView.setVisibility(View.GONE);
				} else {
					itemCountView.setText(String.valueOf(goods.size()));
				}

				for (Goods entry1 : goods) {

					LayoutInflater adbInflater = LayoutInflater.from(getActivity());
					View eventLoginView = adbInflater.inflate(R.layout.item_production_order, null);
					TextView title = (TextView) eventLoginView.findViewById(R.id.text_title);
					// A null goods entry, or one with a null or empty name, falls back to a fixed
					// label for the home-visit appointment fee.
					if (null != entry1 && null != entry1.getName() && !entry1.getName().isEmpty()) {
						title.setText(entry1.getName());
					} else {
						title.setText("预约上门服务费用");
					}
					((TextView) eventLoginView.findViewById(R.id.text_number)).setText(getString(
							R.string.purchase_confirm_number, 1));

					productionListLayout.addView(eventLoginView);
				}
			}
		}

		// The discount is the total minus the paid amount; for example, a total of 120.0 and a
		// paid amount of 99.5 give 20.5, which is shown in red through the HTML font tag.
		couponPriceView.setText(Html.fromHtml("优惠：￥<font color='red'>"
				+ DateUtils.changeStrFromDouble(receipt.getTotalMoney() - receipt.getPaidMoney()) + "</font>"));
		totalPriceView.setText("合计：￥" + DateUtils.changeStrFromDouble(receipt.getTotalMoney()));
		totalPaidView.setText("￥" + DateUtils.changeStrFromDouble(receipt.getPaidMoney()));
	}

	// 微信支付
	public void chooseWechatPay(View v) {
		// Both boxes are set each time so only one ever shows as checked, matching paymentMethod.
		paymentMethod = 3;
		wechatPayBox.setChecked(true);
		aliPayBox.setChecked(false);
	}

	// 支付宝支付
	public void chooseAliPay(View v) {
		paymentMethod = 2;
		wechatPayBox.setChecked(false);
		aliPayBox.setChecked(true);
	}

	public void onConfirm(View v) {
		if (paymentMethod == 0) {
			showTip(R.string.error_select_pay_method);
			return;
		}
		
		submitPayment();
	}

	protected void submitPayment() {

		showLoading();

		// The receipt id fills the placeholder in the PAY_ORDER URL format.
		String url = String.format(ApiUrls.PAY_ORDER, receipt.getReceiptId());

		// The tag cancelled here is the same one set on the new request below, so each submission
		// first targets any request left from an earlier tap.
		RequestManager.cancel("0x1804");
		try {
			JsonPostRequest jsonPostRequest = new JsonPostRequest(url, new MakingOrderResponseListener2(this),
					new MakingOrderErrorListener(this));
			JSONObject jsonObject = RequestUtils.getBasicJsonObject(getActivity());
			// The request body is the basic JSON object plus the payment code, 2 or 3.
			jsonObject.put("payment", paymentMethod);
			jsonPostRequest.setPostContent(jsonObject);
			jsonPostRequest.setTag("0x1804");

			RequestManager.go(jsonPostRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the receipt as a JSON string in the "orders" preferences, keyed by receipt id, so a
	 * later save for the same id overwrites it. Mode 0 is private, and commit writes
	 * synchronously.
	 */
	protected void saveReceipt(Receipt receipt) {
		getSharedPreferences("orders", 0).edit()
				.putString(receipt.getReceiptId(), FastJsonUtil.toJSONString(receipt)).commit();
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		// After a login completes, the payment is resubmitted through the same checks onConfirm
		// applies.
		if (paymentMethod != 0) {
			onConfirm(null);
		}
	}

	private void queryReceipt(Receipt receipt) {
		showLoading();

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The receipt id is sent under both parameter names.
		params.put("id", receipt.getReceiptId());
		params.put("orderId", receipt.getReceiptId());

		RequestManager.go(new SignedGetRequest(getActivity(), ApiUrls.PAY_CONFIRM, params,
				new PayConfirmResponseListener(this), new PayConfirmErrorListener(this)));
	}

	/**
	 * WeChat counts as available only when the app is installed and also reports that it supports
	 * the API; otherwise bindViews hides the WeChat option and selects AliPay.
	 */
	private boolean isWeChatAvailable() {
		final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	class PayReceiver extends BroadcastReceiver {
		final PurchaseConfirmActivity activity = PurchaseConfirmActivity.this;
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("PAY_SUCCESSED_ACTION")) {
				// Instead of acting inside the receiver, BackClickRunnable is posted to the
				// main-thread handler with an 80 ms delay.
				handler.postDelayed(new BackClickRunnable(this), 80);
			}
		}
		
	}

}
