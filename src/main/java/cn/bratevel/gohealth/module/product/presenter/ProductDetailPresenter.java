/*
 * Fetches one product's detail and passes it to the view, or reports a failure when the request
 * errors or the body lacks a production.
 */
package cn.bratevel.gohealth.module.product.presenter;

import android.content.Context;

import cn.bratevel.gohealth.base.BaseView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ProductionData;
import cn.bratevel.gohealth.utils.JsonUtils;

/**
 * GET /v2/productions/{id} gives {production: {...}}.
 */
public class ProductDetailPresenter implements ProductPresenter {
    private Context context;
    private BaseView view;
    /**
     * The request in flight, kept so a new loadDetail can cancel it.
     */
    private HttpRequest request;

    public ProductDetailPresenter(Context context, BaseView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadDetail(String productId) {
        // Only the latest request is kept; the previous one is cancelled before a new one starts.
        if (request != null) {
            request.cancelRequest();
        }
        // The id is inserted as given, without URL encoding, so 42 gives /v2/productions/42.
        request = new HttpRequest(context, String.format("/v2/productions/%s", productId));
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                ProductionData data = JsonUtils.fromJson(response.getResult().toString(), ProductionData.class);
                // A parse failure and a body without a production both go to onFailed with the
                // response's message and code.
                if (data == null || data.getProduction() == null) {
                    view.onFailed(response.getMsg(), response.getCode());
                } else {
                    view.onLoadDetailSuccess(data.getProduction());
                }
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
