/*
 * Runs after a pull-up load: it ends the loading state, shows a toast, appends five numbered items
 * and redraws the list.
 */
package com.example.swiperefreshloadlistview;

import android.widget.Toast;

class LoadMoreTask implements Runnable {
    final PullListener listener;

    LoadMoreTask(PullListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.listView.stopLoadMore();
        Toast.makeText(listener.activity,"loadMore",Toast.LENGTH_SHORT).show();

        int count = listener.activity.items.size();
        // Numbering continues from the current size; with 5 items it adds sssss5 through sssss9.
        for (int i=count;i<count+5;i++){
            listener.activity.items.add("sssss"+i);
        }

        listener.activity.adapter.notifyDataSetChanged();
    }
}
