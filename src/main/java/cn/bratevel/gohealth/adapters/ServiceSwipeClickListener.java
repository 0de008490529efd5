/*
 * Handles a tap on a service row: an open swipe layout is closed and the adapter is told to
 * rebind, and a tap on a closed row does nothing.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

class ServiceSwipeClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    private final OrderAdapter.ServiceViewHolder holder;

    ServiceSwipeClickListener(OrderAdapter orderAdapter, OrderAdapter.ServiceViewHolder serviceViewHolder) {
        this.adapter = orderAdapter;
        this.holder = serviceViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Only the Open status counts; any other status leaves the row alone and skips
        // notifyDataSetChanged.
        if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
            holder.swipeLayout.close();
            adapter.notifyDataSetChanged();
        }
    }
}
