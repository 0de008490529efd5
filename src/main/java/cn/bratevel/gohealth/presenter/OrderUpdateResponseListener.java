/*
 * Applies one refreshed order to OrderListPresenter's order list. When closeLoadingIfShown returns
 * false and the parsed response carries a service, the cached order with the same service id is
 * replaced, the whole list is saved to OrderLocalStore and the view is refreshed. A failed
 * response may send the view to login, stops paging and shows the message.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.data.Service;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.OrderResponse;
import cn.bratevel.gohealth.responese.ServiceResponese;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class OrderUpdateResponseListener extends NoOpResponseListener {
    final OrderListPresenter presenter;

    OrderUpdateResponseListener(OrderListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
            OrderResponse response = FastJsonUtil.fromJson(json, OrderResponse.class);
            if(response.isOk()) {
                ServiceResponese data = response.getData();
                if(data != null && data.getService() != null) {
                    int index = 0;

                    // replace the cached order that has the same service id
                    while(index < this.presenter.orders.size()) {
                        Service order = this.presenter.orders.get(index);
                        // Only the first match is replaced. When no order has that id, the list is
                        // unchanged but is still saved and the view still refreshed.
                        if(order.getServiceId().equals(data.getService().getServiceId())) {
                            this.presenter.orders.set(index, data.getService());
                            break;
                        }

                        ++index;
                    }

                    // The full list is saved, not just the changed order, so the local store
                    // matches the in-memory list.
                    OrderLocalStore.saveOrderList(this.presenter.context, this.presenter.orders);
                    this.presenter.view.updateItems();
                }
            } else if(this.presenter.view != null) {
                if(AccountManager.isLoginOvertime(this.presenter.context, response)) {
                    this.presenter.view.toLogin();
                }

                this.presenter.view.setHasMorData(false);
                this.presenter.view.showTip(response.getMsg());
            }
        }

    }
}
