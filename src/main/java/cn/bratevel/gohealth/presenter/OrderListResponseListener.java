/*
 * Handles one page of an order-list response for OrderListPresenter, parsing the JSON only when
 * closeLoadingIfShown returns false. On success the page's services are added to the presenter's
 * order list and the view is told whether more pages exist. On failure the view may be sent to
 * login, paging is stopped and the server message is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.data.Service;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.OrderListResponse;
import cn.bratevel.gohealth.responese.ServicesListResponese;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

class OrderListResponseListener extends NoOpResponseListener {
    final OrderListPresenter presenter;
    private final int pageIndex;

    OrderListResponseListener(OrderListPresenter presenter, int pageIndex) {
        super();
        this.presenter = presenter;
        this.pageIndex = pageIndex;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
            OrderListResponse response = FastJsonUtil.fromJson(json, OrderListResponse.class);
            if(response.isOk()) {
                // A successful response without data changes nothing, and the view is not updated.
                ServicesListResponese data = response.getData();
                if(data != null) {
                    ArrayList<Service> services = data.getServices();
                    // Page 1 is also written to OrderLocalStore and resets the in-memory list, so
                    // this listener stores only the first page locally and a refresh starts from
                    // an empty list.
                    if(this.pageIndex == 1) {
                        OrderLocalStore.saveOrderList(this.presenter.context, services);
                        this.presenter.orders.clear();
                    }

                    // An empty page stops paging; the empty view is shown only when no orders
                    // are listed.
                    if(services.isEmpty()) {
                        if(this.presenter.view != null) {
                            if(this.presenter.orders.isEmpty()) {
                                this.presenter.view.showEmptyView();
                            }
                            this.presenter.view.setHasMorData(false);
                        }
                    } else {
                        this.presenter.orders.addAll(services);
                        if(this.presenter.view != null) {
                            this.presenter.view.updateItems();
                        }

                        // a page shorter than 20 items is the last one
                        if(services.size() < 20) {
                            this.presenter.view.setHasMorData(false);
                        } else {
                            this.presenter.view.setHasMorData(true);
                        }
                    }
                }
            } else if(this.presenter.view != null) {
                // A login timeout sends the view to login, and paging is still switched off and
                // the message shown afterwards.
                if(AccountManager.isLoginOvertime(this.presenter.context, response)) {
                    this.presenter.view.toLogin();
                }

                this.presenter.view.setHasMorData(false);
                this.presenter.view.showTip(response.getMsg());
            }
        }

    }
}
