/*
 * Drives a service-order screen: each request is built with HttpRequest, its answer parsed with
 * JsonUtils and passed to OrderView, and every request shares the Callback base that shows loading
 * on start and reports failures. Paged loading keeps its state in services and page, which this
 * class changes only inside a successful list answer, so a failed request leaves both as they
 * were. Each new list load cancels the list request still pending before it starts the next.
 */
package cn.bratevel.gohealth.module.service.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.service.fragment.OrderView;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the user's services (GET /v2/services, corOwnerId = user id, 20 a page), one service
 * again (GET /v2/services/{id}) and the cancelling of one (DELETE at its cancel path).
 */
public class OrderPresenter implements ServicePresenter {
    private static final int PAGE_LIMIT = 20;

    private Context context;
    private OrderView view;
    private final List<Service> services = new ArrayList<Service>();
    private int page;
    private HttpRequest listRequest;

    public OrderPresenter(Context context, OrderView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<Service> getData() {
        return services;
    }

    @Override
    public void loadListData(String userId, final boolean refresh) {
        // Example: with two pages loaded page is 2, so a load-more asks for page 3 and a refresh
        // asks for page 1; page itself moves only once the answer arrives.
        final int nextPage = refresh ? 1 : page + 1;
        // Cancelling the earlier list request keeps a stale answer, such as a load-more landing
        // after a refresh, from being merged into the newer list.
        if (listRequest != null) {
            listRequest.cancelRequest();
        }
        listRequest = new HttpRequest(context, "/v2/services");
        listRequest.addParam("corOwnerId", userId);
        listRequest.addParam("page", nextPage);
        listRequest.addParam("limit", PAGE_LIMIT);
        listRequest.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                List<Service> list = JsonUtils.fromJson(response.getResult().optString("services"),
                        new TypeToken<ArrayList<Service>>() {}.getType());
                // A missing or unparsable "services" value counts as an empty page, which also
                // turns load-more off since 0 is below 20.
                if (list == null) {
                    list = new ArrayList<Service>();
                }
                page = nextPage;
                if (refresh) {
                    // The old list is cleared here rather than before the request, so it stays
                    // shown while the refresh loads and after it fails.
                    services.clear();
                }
                services.addAll(list);
                view.stopLoading();
                // A full page of 20 means more may follow, and 19 or fewer turns load-more off; a
                // total that is an exact multiple of 20 costs one extra request that returns
                // empty.
                view.setLoadMoreEnable(list.size() >= PAGE_LIMIT);
                // The view gets the same live list that getData returns, not a copy.
                view.setData(services);
            }
        });
        listRequest.startGetRequest();
    }

    @Override
    public void cancelService(String path) {
        HttpRequest request = new HttpRequest(context, path);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                view.onCancelSuccess();
            }
        });
        request.startDeleteRequest();
    }

    @Override
    public void updateService(String serviceId) {
        HttpRequest request = new HttpRequest(context, String.format("/v2/services/%s", serviceId));
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                Service service = JsonUtils.fromJson(response.getResult().optString("service"), Service.class);
                // A failed parse leaves the view's service as it was, though loading has already
                // been stopped.
                if (service != null) {
                    view.updateService(service);
                }
            }
        });
        request.startGetRequest();
    }

    /**
     * An expired session (401) is cleared by AccountManager before the failure is shown.
     */
    private abstract class Callback implements HttpRequest.RequestCallback {
        @Override
        public void requestDidStart() {
            view.startLoading();
        }

        @Override
        public void requestDidError(Response response) {
            AccountManager.isLoginOvertime(context, response);
            view.stopLoading();
            view.onFailed(response.getMsg(), response.getCode());
        }
    }
}
