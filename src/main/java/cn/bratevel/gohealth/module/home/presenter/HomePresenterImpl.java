/*
 * Fetches the home page's mall data over HTTP, shows it through the view, and stores the raw
 * result JSON of the last response that parsed in the common preferences. loadLocalCache reads
 * that stored copy so something can be shown before the network answers. Each loadMallData call
 * cancels the request kept from the previous call before it starts a new one. Both the cache path
 * and the network path end in showMallData, which ignores a null parse and otherwise hands the top
 * ads, topic products and categories to the view.
 */
package cn.bratevel.gohealth.module.home.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.home.activity.HomeView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.MallListData;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;

import java.util.Map;

/**
 * GET /v3/mall[?cityId] gives {topAds, specialProductions, productionCategories}; the last good
 * payload is kept in the common prefs and shown first on the next start.
 */
public class HomePresenterImpl implements HomePresenter {

    /**
     * The stored value is the whole result object as the server sent it, not a re-serialised
     * MallListData.
     */
    public static final String KEY_COMM_MALL_DATA_CACHE = "KEY_COMM_MALL_DATA_CACHE";

    private Context context;
    private HomeView view;
    /**
     * Holds the request of the latest loadMallData call, so the next call can cancel it.
     */
    private HttpRequest request;

    public HomePresenterImpl(Context context, HomeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadLocalCache() {
        // The default of null means nothing has been cached yet. TextUtils.isEmpty treats both
        // null and an empty string as no cache.
        String json = PreferenceUtils.getCommonParam(KEY_COMM_MALL_DATA_CACHE, null);
        if (!TextUtils.isEmpty(json)) {
            showMallData(JsonUtils.fromJson(json, MallListData.class));
        }
    }

    @Override
    public void loadMallData(Map<String, Object> params) {
        // A new load cancels the one still held from the previous call before replacing it.
        if (request != null) {
            request.cancelRequest();
        }
        request = new HttpRequest(context, "/v3/mall");
        // A null map adds no query parameters at all, for example no cityId.
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.addParam(param.getKey(), param.getValue());
            }
        }
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                String json = response.getResult().toString();
                MallListData data = JsonUtils.fromJson(json, MallListData.class);
                // The JSON is cached only when it parsed into a non-null object, so an unparsable
                // reply never overwrites the last good cache. showMallData is still called with
                // that null and does nothing.
                if (data != null) {
                    PreferenceUtils.saveCommonParam(KEY_COMM_MALL_DATA_CACHE, json);
                }
                showMallData(data);
            }

            @Override
            public void requestDidError(Response response) {
                // On failure the data already on screen, cached or not, is left as it was; only
                // the message and code reach the view.
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startGetRequest();
    }

    /**
     * Guards both callers: a cache or response that failed to parse updates nothing.
     */
    private void showMallData(MallListData data) {
        if (data == null) {
            return;
        }
        view.onUpdateTopAds(data.getTopAds());
        view.onUpdateTopicProduct(data.getSpecialProductions());
        view.onUpdateProductCategorys(data.getProductionCategories());
    }
}
