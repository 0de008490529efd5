/*
 * Handles a tap on the cancel menu of a service row: it closes that row's swipe layout, then
 * passes the row's Service to the adapter's OrderActionListener through actionCancelService.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.data.Service;

class CancelServiceClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    private final OrderAdapter.ServiceViewHolder holder;
    private final Service service;

    /**
     * The service is fixed when the row is bound, so OrderAdapter creates a new listener each time
     * a reused row shows another service.
     */
    CancelServiceClickListener(OrderAdapter orderAdapter, OrderAdapter.ServiceViewHolder serviceViewHolder, Service service) {
        this.adapter = orderAdapter;
        this.holder = serviceViewHolder;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        holder.swipeLayout.close();
        adapter.listener.actionCancelService(service);
        
    }
}
