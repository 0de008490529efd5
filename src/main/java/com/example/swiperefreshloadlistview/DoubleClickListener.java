/*
 * Handles a double tap on a swipe row. If the holder's SwipeLayout is open, it toasts the status,
 * closes the row and redraws the list. After that check it always toasts the open status as it
 * stands.
 */
package com.example.swiperefreshloadlistview;

import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;

class DoubleClickListener implements SwipeLayout.DoubleClickListener {
    final SwipeListAdapter adapter;
    private final SwipeListAdapter.ViewHolder holder;

    DoubleClickListener(SwipeListAdapter adapter, SwipeListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        holder = viewHolder;
    }

    @Override
    public void onDoubleClick(SwipeLayout layout, boolean surface) {
        // The layout and surface arguments are not used; the status is read from the captured
        // holder.
        if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open){
            Toast.makeText(adapter.context, "aoe"+(holder.swipeLayout.getOpenStatus() ==
                    SwipeLayout.Status.Open),Toast.LENGTH_SHORT).show();
            holder.swipeLayout.close();
            adapter.notifyDataSetChanged();
        }

        Toast.makeText(adapter.context, "DoubleClick"+(holder.swipeLayout.getOpenStatus() ==
                SwipeLayout.Status.Open),Toast.LENGTH_SHORT).show();
    }
}
