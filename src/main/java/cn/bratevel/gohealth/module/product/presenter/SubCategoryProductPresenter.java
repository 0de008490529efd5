/*
 * Loads one sub-category's products page by page into its own adapter, while one XListView is
 * shared by several such presenters. attach puts this adapter on the list when another is shown
 * and registers this presenter as the list's pull and click listener. isShown then guards every
 * list call made from a request callback, so a late answer for a hidden sub-category only updates
 * its own data. Pages start at 1, and more can be loaded only while the last page came back full.
 */
package cn.bratevel.gohealth.module.product.presenter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.product.adapter.ProductCatetoryAdapter;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.obsarix.util.ToastUtils;
import com.zalnetor.views.XListView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one sub-category in the products tab's right list, which every sub-category
 * shares: GET /v3/production_categories/{id}?page&limit gives {productions: [...]}. The presenter
 * keeps its own adapter and takes the list's pull events while it is the one shown.
 */
public class SubCategoryProductPresenter implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	public static final int PAGE_SIZE = 20;

	private Context context;
	private String categoryId;
	private XListView listView;
	private ProductCatetoryAdapter adapter;
	private List<Production> productions = new ArrayList<>();
	private HttpRequest request;
	/**
	 * The page to ask for on load more. It is set only after a page succeeds, so a failed load
	 * retries the same page.
	 */
	private int nextPage = 1;
	private boolean hasMore;

	public SubCategoryProductPresenter(Context context, String categoryId, XListView listView) {
		this.context = context;
		this.categoryId = categoryId;
		this.listView = listView;
		adapter = new ProductCatetoryAdapter(context);
		adapter.setData(productions);
		attach();
	}

	public ProductCatetoryAdapter getAdapter() {
		return adapter;
	}

	/** Shows this sub-category's loaded products again, without a request. */
	public void notifyChange() {
		attach();
		adapter.notifyDataSetChanged();
	}

	/** Loads the first page again. */
	public void refresh() {
		load(true);
	}

	private void attach() {
		// Setting the adapter only when it is not already shown avoids resetting the list, while
		// the listeners and pull state are reapplied every time.
		if (!isShown()) {
			listView.setAdapter(adapter);
		}
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(hasMore);
	}

	private void load(final boolean refresh) {
		if (request != null) {
			request.cancelRequest();
		}
		// A refresh asks for page 1; after it succeeds nextPage becomes 2.
		final int page = refresh ? 1 : nextPage;
		request = new HttpRequest(context, String.format("/v3/production_categories/%s", categoryId));
		request.addParam("page", page);
		request.addParam("limit", PAGE_SIZE);
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			@Override
			public void requestDidStart() {
			}

			@Override
			public void requestDidSuccessful(Response response) {
				stopLoading();
				JSONArray array = response.getResult().optJSONArray("productions");
				List<Production> items = array == null ? null : JsonUtils.<List<Production>>fromJson(
						array.toString(), new TypeToken<ArrayList<Production>>() {
						}.getType());
				// The old rows are cleared only once the first page has arrived, so the list keeps
				// showing them while the refresh runs.
				if (refresh) {
					productions.clear();
				}
				if (items != null) {
					productions.addAll(items);
				}
				nextPage = page + 1;
				// A short page ends paging: with PAGE_SIZE 20, 20 items keep load more on and 7
				// items turn it off; a missing array also turns it off.
				hasMore = items != null && items.size() >= PAGE_SIZE;
				if (isShown()) {
					listView.setPullLoadEnable(hasMore);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void requestDidError(Response response) {
				stopLoading();
				ToastUtils.showNewToast(context, response.getMsg());
			}
		});
		request.startGetRequest();
	}

	/** Whether the shared list shows this presenter's adapter. */
	private boolean isShown() {
		ListAdapter shown = listView.getAdapter();
		// A list with header or footer views returns a HeaderViewListAdapter, so the adapter
		// inside it is compared.
		if (shown instanceof HeaderViewListAdapter) {
			shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
		}
		return shown == adapter;
	}

	private void stopLoading() {
		if (isShown()) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		load(true);
	}

	@Override
	public void onLoadMore() {
		load(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's refresh header comes first.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Production) {
			Production production = (Production) item;
			Navigator.toProductDetailActivity(context, production.getId(), production.getName());
		}
	}
}
