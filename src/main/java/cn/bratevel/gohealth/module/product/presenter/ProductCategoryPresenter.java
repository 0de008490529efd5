/*
 * Loads the product category tree from the "/v3/production_categories" endpoint, keeps the last
 * good reply cached in preferences, and holds the parsed categories for a view that implements
 * ProductCategoryView. load() sends the cached version with the request; a success hands the raw
 * result to LoadProductCategoryTask, which parses it off the main thread and then fills
 * productCategoryList and notifies the view on the main thread. A request error falls back to the
 * same task fed from the cache. setupInterface should be called before load() so the view receives
 * the callbacks; without a view, loading still updates the list.
 */
package cn.bratevel.gohealth.module.product.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.network.model.ProductCategoryResponse;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryPresenter {
	private Context context;
	/**
	 * Created empty and then cleared and refilled in place, so callers of getmProductCategoryList
	 * keep a live reference to the same list across loads.
	 */
	private List<ProductCategory> productCategoryList;

	/**
	 * The single preferences key shared by the three static cache helpers, so any caller clearing
	 * or saving through them affects what load() sends as version.
	 */
	private final static String KEY_COMM_PRODUCT_CATEGORY_CACHE = "KEY_COMM_PRODUCT_CATEGORY_CACHE";
	private ProductCategoryView view;

	public ProductCategoryPresenter(Context context) {
		this.context = context;
		productCategoryList = new ArrayList<ProductCategory>(0);
	}

	public void setupInterface(ProductCategoryView productCategoryView) {
		this.view = productCategoryView;
	}

	public interface ProductCategoryView {
		public void startLoading();

		public boolean stopLoading();

		public void loadError(String errMsg);

		public void loadSucess();
		
		public void showMsg(String s);
	}

	public List<ProductCategory> getmProductCategoryList() {
		return productCategoryList;
	}

	/**
	 * Returns the request after it has started, so the caller can hold on to it.
	 */
	public HttpRequest load() {
		HttpRequest request = new HttpRequest(context,
				"/v3/production_categories");
		request.addParam("listType", "subCateAndProd");
		request.addParam("withAds", true);
		String content = getProductCategoryCache();
		if (!TextUtils.isEmpty(content)) {
			ProductCategoryResponse response = JsonUtils.fromJson(content, ProductCategoryResponse.class);
			// only send the cached version when the cache holds categories
			if (response != null && !TextUtils.isEmpty(response.version)
					&& (response.productionCategories != null && !response.productionCategories.isEmpty())
					) {
					request.addParam("version", response.version);
			}
		}
		request.setHttpEventListener(new HttpRequest.RequestCallback() {

			@Override
			public void requestDidStart() {
				if (view != null) {
					view.startLoading();
				}
			}


			@Override
			public void requestDidSuccessful(Response response) {
				CategoryLoadParams params = new CategoryLoadParams();
				params.fromCache = false;
				// The raw result string is cached in the background task unless it holds no
				// categories, which keeps the cache.
				params.json = response.getResult().toString();
				// A fresh task is created on each callback because an AsyncTask instance can be
				// executed only once.
				new LoadProductCategoryTask().execute(params);
			}


			@Override
			public void requestDidError(Response response) {
				loadCachedCategories();
			}
		});
		request.startGetRequest();
		return request;
	}
	
	/**
	 * Used only on request failure; with no cached text the view gets loadError(null) and the list
	 * stays as it was.
	 */
	private void loadCachedCategories() {
		String content = getProductCategoryCache();
		if (!TextUtils.isEmpty(content)) {
			CategoryLoadParams params = new CategoryLoadParams();
			params.fromCache = true;
			params.json = content;
			new LoadProductCategoryTask().execute(params);
		} else {
			if (view != null) {
				view.loadError(null);
			}
		}
	}
	
	public static void saveProductCategory(String productCategory) {
		PreferenceUtils.saveCommonParam(KEY_COMM_PRODUCT_CATEGORY_CACHE, productCategory);
	}
	
	public static String getProductCategoryCache() {
		return PreferenceUtils.getCommonParam(KEY_COMM_PRODUCT_CATEGORY_CACHE, null);
	}

	public static void clearAllRecord() {
		PreferenceUtils.removeCommonPrefKey(KEY_COMM_PRODUCT_CATEGORY_CACHE);
	}

	class LoadProductCategoryTask extends
			AsyncTask<CategoryLoadParams, Void, ProductCategoryResponse> {
		/**
		 * Holds the first CategoryLoadParams this task received; any further varargs elements are
		 * ignored.
		 */
		CategoryLoadParams params;
		
		@Override
		protected ProductCategoryResponse doInBackground(
				CategoryLoadParams... params) {
			return parseResponse(params);
		}
		
		@Override
		protected void onPostExecute(ProductCategoryResponse response) {
			applyResult(response);
		}


		/**
		 * Runs on the background thread, so the cache read and write here stay off the main
		 * thread.
		 */
		protected ProductCategoryResponse parseResponse(CategoryLoadParams... params) {
			this.params = params[0];
			// An empty payload returns null, so applyResult later changes only the view, with
			// loadError.
			if (TextUtils.isEmpty(this.params.json)) {
				return null;
			}
			ProductCategoryResponse response = JsonUtils.fromJson(params[0].json,
					ProductCategoryResponse.class);
			// A reply without categories means the cached version sent is still current: the
			// cache is kept and its categories are shown.
			if (!params[0].fromCache && response != null && response.productionCategories == null) {
				return JsonUtils.fromJson(getProductCategoryCache(), ProductCategoryResponse.class);
			}
			// Only network replies are written back; a cache replay would just store the same text
			// again.
			if(!params[0].fromCache) {
				saveProductCategory(params[0].json);
			}
			
			return response;
		}

		/**
		 * Runs on the main thread through onPostExecute, which is where the shared list and the
		 * view may be touched.
		 */
		protected void applyResult(ProductCategoryResponse resultList) {
			// A null result (an empty payload, or a reply without categories and no cache) keeps
			// the previous list and reports loadError.
			if(resultList == null) {
				if (view != null) {
					view.loadError("数据异常");
				}
				return;
			}
			// Cleared before refilling, so a response whose category list is null ends as an empty
			// list but still reports loadSucess.
			productCategoryList.clear();
			if (resultList.productionCategories != null) {
				productCategoryList.addAll(resultList.productionCategories);
			}
			if(view!=null) {
				view.loadSucess();
			}
		}

	}
}
