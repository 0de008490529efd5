/*
 * Loads a coupon list through a signed GET request and keeps the result for a view attached with
 * setupInterface. loadCoupons cancels any pending request with the same tag and sends a new one.
 * The response listener then fills the shared coupons list, which getItems returns directly, and
 * tells the view to refresh.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Coupon;
import cn.bratevel.gohealth.network.SignedGetRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponListPresenter {
	String tag = "CouponListPresenter";
	
	CouponListView view;

	ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	Context context;
	int stateCode;
	private String productionId;
	public CouponListPresenter(Context context,int stateCode,String productionId) {
		this.context = context;
		this.stateCode = stateCode;
		this.productionId = productionId;
	}

	public void setupInterface(CouponListView view) {
		this.view = view;
	}

	public ArrayList<Coupon> getItems() {
		return coupons;
	}

	/**
	 * Always asks for page 1 with a limit of 1000 and state 1, so one request covers the whole
	 * list. productionIds is sent only when a production id was given.
	 */
	protected void loadCoupons() {
		RequestManager.cancel("0x601");
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (productionId!=null) {
			params.put("productionIds", productionId);
		}
		params.put("state", 1);
		params.put("page", 1);
		params.put("limit", 1000);

		SignedGetRequest request = new SignedGetRequest(context, ApiUrls.COUPON_LIST_URL,
				params, new CouponListResponseListener(this),
				new CouponListErrorListener(this));
		request.setTag("0x601");
		RequestManager.go(request);
	}

	public void pullDown() {
		loadCoupons();
	}

	public interface CouponListView {
		void updateList();

		void showTip(String msg);

		void toLogin();

		boolean closeLoading();
	}
}
