/*
 * Paging listener for the order list. Refresh resets page to 1 and reloads the receipts, while
 * load-more only increments page without loading.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class OrderListRefreshListener implements XListView.IXListViewListener {
    final NonPaymentOrderListActivity activity;

    OrderListRefreshListener(NonPaymentOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.loadReceipts();
    }

    @Override
    public void onLoadMore() {
        activity.page++;
    }
}
