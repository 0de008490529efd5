/*
 * Loads one product category page by page into a list that backs an XListView. pullDown resets to
 * page 1 and replaces the list; loadMore moves to the next page and appends. Each response toggles
 * the view's load-more footer, stops its refresh and load-more spinners and notifies the adapter.
 * A new request cancels the previous one by a shared tag, and a failed append rolls the page
 * number back.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;

import cn.bratevel.gohealth.adapters.ProductAdapter2;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.DomainFactory;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.presenter.ProductCategoryPresenter;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品分类列表管理
 */
public class ProductCategoryManager {
	ProductCategoryPresenter.ProductCategoryView listener;
	Context context;
	private String categoryId;
	/**
	 * A full page of this size is what signals that another page may exist.
	 */
	int pageSize = 50;
	private int page = 1;
	ArrayList<Production> productions;
	ProductAdapter2 adapter;
	XListView listView;

	public ProductCategoryManager(Context context) {
		this.context = context;
		productions = new ArrayList<Production>();
	}

	public void setupInterface(ProductCategoryPresenter.ProductCategoryView view) {
		this.listener = view;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * setListView and setAdapter must both be called before a response comes back, because the
	 * response and error callbacks use both fields.
	 */
	public void setListView(XListView listView) {
		this.listView = listView;
	}

	public XListView getListView() {
		return this.listView;
	}

	public void setAdapter(ProductAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void autoRefresh() {
		listView.autoRefresh();
	}

	public void stopLoadMore() {
		listView.stopLoadMore();
	}

	public void stopRefresh() {
		listView.stopRefresh();
	}

	public void pullDown() {
		this.page = 1;
		requestProductions(false);
	}

	/**
	 * The page is raised before the request; the error callback lowers it again, so a failed page
	 * 3 leaves page at 2 and the next loadMore asks for page 3 again.
	 */
	public void loadMore() {
		this.page++;
		requestProductions(true);
	}

	public ArrayList<Production> getProductions() {
		return this.productions;
	}

	public ProductAdapter2 getAdapter() {
		return this.adapter;
	}

	// 请求商品列表
	@SuppressWarnings("boxing")
	protected void requestProductions(final boolean append) {
		// 取消上一次请求
		RequestManager.cancel("0x901");
		// The category id is inserted into the URL template, so it must be set before pullDown or
		// loadMore.
		final String url = String.format(ApiUrls.PRODUCT_LIST_URL, categoryId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("limit", pageSize);
		SignedGetRequest request = new SignedGetRequest(context,
				url, params, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						ArrayList<Production> list = DomainFactory
								.newProductionListFromJSON(response.toString());
						if (!append) {
							productions.clear();
							listView.setPullLoadEnable(false);
							listView.stopRefresh();
							listView.stopLoadMore();
							// Fewer than pageSize items means the last page was reached: 30 items
							// leave load-more off, while exactly 50 turn it back on.
							if (list.size() < pageSize) {
								productions.addAll(list);
							} else {
								listView.setPullLoadEnable(true);
								productions.addAll(list);
							}
						} else {
							// While appending, only an empty page turns load-more off; a short
							// non-empty page is still appended and leaves it on.
							if (list.isEmpty()) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
								productions.addAll(list);
							}
							listView.stopLoadMore();
						}
						adapter.notifyDataSetChanged();// 更新显示列表
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed refresh keeps the current list and page and only stops the
						// spinner.
						if (append) {
							page--;
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
					}
				});
		// Every instance uses this same tag, so starting a request here also cancels a pending
		// request from any other instance.
		request.setTag("0x901");
		RequestManager.go(request);
	}

}
