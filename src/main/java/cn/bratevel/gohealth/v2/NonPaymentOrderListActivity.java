/*
 * Lists the user's unpaid receipts in a pull-to-refresh list. Without a login it shows a tip and
 * finishes before any view is set, which is why onResume checks the list and adapter for null.
 * Each resume empties the receipts list and starts an auto refresh. loadReceipts sends a signed
 * request under a tag, so a newer request cancels a pending one, and results go into the same list
 * the adapter shows.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;

import cn.bratevel.gohealth.module.mine.nonpayment.adapter.OrderListAdapter;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.network.SignedUrlRequest;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 未付款订单列表
 *
 */
public class NonPaymentOrderListActivity extends BaseActivity {

	public static final String PAY_RESULT_SUCCESS = "pay_result_sucess";
	XListView listView;
	OrderListAdapter adapter;
	ArrayList<Receipt> receipts = new ArrayList<Receipt>();
	int page = 1;
	/**
	 * Asks for up to 100 receipts per request; page starts at 1.
	 */
	final private int pageLimit = 100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!UserManager.isUserLogin(getActivity())){
			showTip(R.string.error_login_first);
			finish();
		}else {
			setContentView(R.layout.v2_activity_non_payment_order);
			listView = (XListView) findViewById(R.id.list_content);
			listView.setXListViewListener(new OrderListRefreshListener(this));
			listView.setOnItemClickListener(new OrderItemClickListener(this));
			// The adapter wraps the receipts list itself, so additions from mergeReceipts appear
			// once it is notified.
			adapter = new OrderListAdapter(getActivity(), receipts, new ReceiptActionListener(this));
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied and redrawn blank before the refresh fills it again.
		receipts.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(listView != null){
			listView.autoRefresh();
		}

	}


	/**
	 * 显示未支付的订单
	 */
	final void loadReceipts() {

				showLoading();
				// Cancelling by tag before sending means a repeated refresh replaces any list
				// request still pending.
				RequestManager.cancel("0x1801");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("state", 1);
				params.put("page", page);
				params.put("limit", pageLimit);
				SignedGetRequest request = new SignedGetRequest(
						getActivity(), ApiUrls.RECEIPT_LIST_URL,
						params, new ReceiptListResponseListener(this),
						new ReceiptListErrorListener(this)
				);
				request.setTag("0x1801");
				RequestManager.go(request);
	}

	// 只添加列表中还没有的订单
	protected void mergeReceipts(ArrayList<Receipt> receipt) {
		// Adds only receipts whose id is not already present. Items added earlier in the same call
		// count too, so repeats in the input are also dropped. For example, existing [A] with
		// input [B, A, B] gives [A, B].
		for (Receipt item : receipt) {
			boolean needAdd = true;
			for (Receipt existing : receipts) {
				if (existing.getReceiptId().equals(item.getReceiptId())) {
					needAdd = false;
					break;
				}
			}
			if (needAdd) {
				this.receipts.add(item);
			}
		}
	}


	private void startPayment(Receipt receipt) {
		// Uses the same cancel-then-tag pattern with its own tag, and formats the receipt id into
		// the request URL.
		RequestManager.cancel("0x1803");
		String url = String.format(ApiUrls.RECEIPT_URL_FORMAT, receipt.getReceiptId());
		SignedUrlRequest request = new SignedUrlRequest(getActivity(), url,
				new DeleteReceiptResponseListener(this,receipt),
				new DeleteReceiptErrorListener(this));
		request.setTag("0x1803");
		RequestManager.go(request);
	}


}
