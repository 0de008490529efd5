/*
 * Presenter for the checkout screen. It loads the chosen productions, the price of a set of test
 * items and the user's coupons, each as one GET request through HttpRequest. Every request calls
 * startLoading on start and calls stopLoading first on success or error, then hands the result to
 * the SettleView. List payloads go through parseList, which turns a JSON array into a typed list
 * with JsonUtils. Production and price errors also pass through failed, which gives the response
 * to AccountManager before calling onFailed.
 */
package cn.bratevel.gohealth.module.payment.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.payment.activity.SettleView;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettlePresenterImpl implements SettlePresenter {
	private Context context;
	private SettleView view;

	public SettlePresenterImpl(Context context, SettleView view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void loadProductionList(String ids) {
		HttpRequest request = new HttpRequest(context, "/v2/productions");
		// The ids string is sent unchanged as a single ids parameter.
		request.addParam("ids", ids);
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			@Override
			public void requestDidStart() {
				view.startLoading();
			}

			@Override
			public void requestDidSuccessful(Response response) {
				view.stopLoading();
				// optJSONArray returns null when the key is missing or is not an array, and
				// parseList then returns null.
				List<Production> list = parseList(response.getResult().optJSONArray("productions"),
						new TypeToken<List<Production>>() {}.getType());
				// A null list becomes an empty list here, so onLoadProSuccess never receives null.
				view.onLoadProSuccess(list == null ? new ArrayList<Production>() : list);
			}

			@Override
			public void requestDidError(Response response) {
				view.stopLoading();
				// The specific failure callback runs before the general onFailed in failed.
				view.onLoadProFailed();
				failed(response);
			}
		});
		request.startGetRequest();
	}

	@Override
	public void loadItemPrice(Map<String, Object> params) {
		HttpRequest request = new HttpRequest(context, "/v2/item_prices");
		for (Map.Entry<String, Object> param : params.entrySet()) {
			request.addParam(param.getKey(), param.getValue());
		}
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			@Override
			public void requestDidStart() {
				view.startLoading();
			}

			@Override
			public void requestDidSuccessful(Response response) {
				view.stopLoading();
				// The whole payload is mapped onto ItemPriceData, with its price and desc.
				view.onLoadPriceSuccess(JsonUtils.fromJson(response.getResult().toString(), ItemPriceData.class));
			}

			@Override
			public void requestDidError(Response response) {
				view.stopLoading();
				// There is no price-specific failure callback, so the view hears only onFailed.
				failed(response);
			}
		});
		request.startGetRequest();
	}

	@Override
	public void loadCouponList(Map<String, Object> params) {
		HttpRequest request = new HttpRequest(context, "/v2/coupons");
		for (Map.Entry<String, Object> param : params.entrySet()) {
			request.addParam(param.getKey(), param.getValue());
		}
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			@Override
			public void requestDidStart() {
				view.startLoading();
			}

			@Override
			public void requestDidSuccessful(Response response) {
				view.stopLoading();
				List<Coupon> coupons = parseList(response.getResult().optJSONArray("coupons"),
						new TypeToken<List<Coupon>>() {}.getType());
				// Unlike the production list, a missing coupons array is passed on as null.
				view.onLoadCouponSuccess(coupons);
			}

			@Override
			public void requestDidError(Response response) {
				view.stopLoading();
				// Coupon errors skip failed, so neither AccountManager nor onFailed sees them.
				view.onLoadCouponFailed();
			}
		});
		request.startGetRequest();
	}

	/**
	 * The TypeToken type carries the element class that erasure would drop. For example, a coupons
	 * array of two objects gives a List<Coupon> of size 2, and a null array gives null.
	 */
	private static <T> List<T> parseList(JSONArray array, java.lang.reflect.Type type) {
		return array == null ? null : JsonUtils.<List<T>>fromJson(array.toString(), type);
	}

	/**
	 * The login-timeout check runs before the server message and code reach the view.
	 */
	private void failed(Response response) {
		AccountManager.isLoginOvertime(context, response);
		view.onFailed(response.getMsg(), response.getCode());
	}
}
