/*
 * Loads test item catalogs and item prices and reports them to the view. Catalogs come from
 * BuyHistoryManager when a stored copy exists and the store reports it effective; otherwise they
 * come from the server. The result is kept for getTestItemCatalogsList. Each request calls
 * startLoading at start and stopLoading before its result.
 */
package cn.bratevel.gohealth.module.product.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.module.product.activity.CustomPackageView;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.Map;

/**
 * Catalogs come from the local store while it is fresh (one hour), else from the server, which
 * gets the stored version. Prices always come from the server.
 */
public class CustomPackagePresenterImpl implements CustomPackagePresenter {
	private Context context;
	private CustomPackageView view;
	/**
	 * Null until a load succeeds.
	 */
	private TestItemCatalogs catalogs;

	public CustomPackagePresenterImpl(Context context, CustomPackageView view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public TestItemCatalogs getTestItemCatalogsList() {
		return catalogs;
	}

	@Override
	public void loadTestItemCatalogsList() {
		final TestItemCatalogs stored = BuyHistoryManager.getTestItemData(context);
		if (stored != null && BuyHistoryManager.isEffective(context)) {
			catalogs = stored;
			view.onGetTestItemCatalogsListSuccess(catalogs);
			return;
		}
		HttpRequest request = new HttpRequest(context, "/v2/test_item_catalogs");
		request.addParam("getItemCode", "2");
		// The version comes from the stored copy, which the callbacks below also fall back to.
		if (stored != null && stored.getVersion() != null) {
			request.addParam("version", stored.getVersion());
		}
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			@Override
			public void requestDidStart() {
				view.startLoading();
			}

			@Override
			public void requestDidSuccessful(Response response) {
				view.stopLoading();
				TestItemCatalogs data = JsonUtils.fromJson(response.getResult().toString(), TestItemCatalogs.class);
				// No catalogs in the answer means the stored version is still current.
				if (data != null && data.getCatalogs() != null) {
					BuyHistoryManager.save(context, data);
					catalogs = data;
				} else if (stored != null) {
					// When the answer has no catalogs, the stored copy is saved again and used.
					// With neither, catalogs keeps whatever an earlier load set, so onFailed fires
					// only if no load has ever succeeded.
					BuyHistoryManager.save(context, stored);
					catalogs = stored;
				}
				if (catalogs == null) {
					view.onFailed(response.getMsg(), response.getCode());
				} else {
					view.onGetTestItemCatalogsListSuccess(catalogs);
				}
			}

			@Override
			public void requestDidError(Response response) {
				view.stopLoading();
				// onFailed is reported before the fallback, so the view may get both a failure and
				// then a success for the same load.
				view.onFailed(response.getMsg(), response.getCode());
				// A stale copy still beats an empty screen.
				if (stored != null) {
					catalogs = stored;
					view.onGetTestItemCatalogsListSuccess(catalogs);
				}
			}
		});
		request.startGetRequest();
	}

	@Override
	public void loadTestItemPrice(Map<String, Object> params) {
		HttpRequest request = new HttpRequest(context, "/v2/service_fees");
		// Every map entry becomes a request parameter as given, for example itemCodes "A,B".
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
				ItemPriceData data = JsonUtils.fromJson(response.getResult().toString(), ItemPriceData.class);
				// A body that does not parse gives no callback at all, so the view only sees
				// stopLoading.
				if (data != null) {
					view.onGetCustomItemPriceSuccess(data);
				}
			}

			@Override
			public void requestDidError(Response response) {
				view.stopLoading();
				view.onFailed(response.getMsg(), response.getCode());
				// After reporting the error, an expired login also opens the login screen.
				if (AccountManager.isLoginOvertime(context, response)) {
					Navigator.toLoginActiviy(context);
				}
			}
		});
		request.startGetRequest();
	}
}
