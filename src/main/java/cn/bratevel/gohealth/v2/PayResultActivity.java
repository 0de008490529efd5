/*
 * Shows a paid order's id and its product lines. The products come from a receipt saved as JSON in
 * the private "orders" preferences, keyed by order id. Without an order id the activity finishes
 * at once.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

/**
 * 支付结果
 *
 */
public class PayResultActivity extends BaseActivity {
	
	private LinearLayout productList;
	private TextView orderIdText;
	
	/***
	 * 
	 * @param context
	 * @param orderId  订单id
	 * @return
	 */
	public static Intent actionPayResult(Context context, String orderId) {
		// A null id is stored as "", which onCreate treats the same as a missing id.
		return new Intent(context, PayResultActivity.class)
			.putExtra("orderId", orderId == null ? "" : orderId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_pay_result);
		String orderId = getIntent().getStringExtra("orderId");
		if (orderId == null || orderId.equals("")) {
			// finish does not stop onCreate; the else branch keeps the views from being set up.
			finish();
		}
		else {
			orderIdText = (TextView) findViewById(R.id.order_id_text);
			productList = (LinearLayout) findViewById(R.id.product_list);
			orderIdText.setText(orderId);
			addProductViews(loadReceipt(orderId));
		}
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// The right title-bar button acts as the back key.
		onBackPressed();
	}

	private void addProductViews(Receipt data) {
		// no receipt stored for this order
		if (data == null) {
			return;
		}
		for (ReceiptItem item : data.getReceiptItems()) {
			int number = item.getCount();
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_production_order_simple, null);
			TextView title = (TextView) view.findViewById(R.id.text_title);
			TextView numberText = (TextView) view.findViewById(R.id.text_number);
			title.setText(item.getName());
			// The count is formatted into purchase_confirm_number; for example, a count of 3
			// passes 3 as the format argument.
			numberText.setText(getString(R.string.purchase_confirm_number, number));
			// One row is appended for each receipt item, in the order the receipt lists them.
			productList.addView(view);
		}
	}
	
	/**
	 * 获取订单信息
	 * @param orderId
	 * @return
	 */
	protected Receipt loadReceipt(String orderId) {
		SharedPreferences sharedPreferences = getSharedPreferences("orders", MODE_PRIVATE);
		// The preference key is the order id itself; an absent or empty value counts as no receipt
		// and returns null.
		String orderJson = sharedPreferences.getString(orderId, null);
		if (orderJson != null && !orderJson.equals("")) {
			return FastJsonUtil.fromJson(orderJson, Receipt.class);
		}
		return null;
	}
}
