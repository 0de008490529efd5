/*
 * Runs product keyword searches and hands the view a list of products, one search at a time. Each
 * call cancels the earlier request and copies the given params into a new GET request. On success
 * it parses the productions array; errors go to onFailed.
 */
package cn.bratevel.gohealth.module.product.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.product.activity.SearchView;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET /v3/productions?q gives {productions: [...]}, the products whose name holds the keyword.
 */
public class ProductSearchPresenterImpl implements ProductSearchPresenter {
    private Context context;
    private SearchView view;
    private HttpRequest request;

    public ProductSearchPresenterImpl(Context context, SearchView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getSearchProList(Map<String, Object> params) {
        if (request != null) {
            request.cancelRequest();
        }
        request = new HttpRequest(context, "/v3/productions");
        // Every entry is added as a parameter unchanged; the keyword goes under "q".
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
                // optJSONArray returns null when the key is missing or is not an array, and then
                // no parse is attempted.
                JSONArray array = response.getResult().optJSONArray("productions");
                // The TypeToken keeps the generic element type, so Gson builds Production objects
                // rather than maps.
                List<Production> productions = array == null ? null : JsonUtils.<List<Production>>fromJson(
                        array.toString(), new TypeToken<ArrayList<Production>>() {
                        }.getType());
                // The view never receives null: a missing array or a failed parse becomes an empty
                // list.
                view.onGetSearchProSuccess(productions == null ? new ArrayList<Production>() : productions);
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startGetRequest();
    }
}
