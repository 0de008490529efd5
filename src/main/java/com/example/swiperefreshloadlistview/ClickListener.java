/*
 * Closes an open swipe row when its surface is tapped: onClick shows a short toast and prints
 * whether the row is open. If it is, it closes the holder's SwipeLayout and asks the adapter to
 * redraw.
 */
package com.example.swiperefreshloadlistview;

import android.view.View;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;

class ClickListener implements View.OnClickListener {
    final SwipeListAdapter adapter;
    private final SwipeListAdapter.ViewHolder holder;

    ClickListener(SwipeListAdapter adapter, SwipeListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.context, "###",Toast.LENGTH_SHORT).show();
        System.out.println(holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open);
        // The status comes from the holder captured when the listener was made, not from the
        // clicked view v.
        if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open){
            holder.swipeLayout.close();
            adapter.notifyDataSetChanged();
        }
    }
}
