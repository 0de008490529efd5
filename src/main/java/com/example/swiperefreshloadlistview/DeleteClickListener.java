/*
 * Removes a row when its menu area is tapped. The row is closed, the item at the captured position
 * is removed from the adapter's list, a toast confirms it, and the adapter redraws.
 */
package com.example.swiperefreshloadlistview;

import android.view.View;
import android.widget.Toast;

class DeleteClickListener implements View.OnClickListener {
    final SwipeListAdapter adapter;
    private final SwipeListAdapter.ViewHolder holder;
    private final int position;

    DeleteClickListener(SwipeListAdapter adapter, SwipeListAdapter.ViewHolder viewHolder ,int position) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.swipeLayout.close();
        // This is List.remove by index, so every later item shifts down by one; for example,
        // removing index 2 of five leaves four items.
        adapter.items.remove(position);
        Toast.makeText(adapter.context, "删除成功",Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }
}
