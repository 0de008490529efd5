/*
 * Runs after a pull-down refresh: it ends the refreshing state, shows a toast, resets the list to
 * the five starting items and redraws.
 */
package com.example.swiperefreshloadlistview;

import android.widget.Toast;

class RefreshTask implements Runnable {
    final PullListener listener;

    RefreshTask(PullListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.listView.stopRefresh();
        Toast.makeText(listener.activity,"refresh",Toast.LENGTH_SHORT).show();

        // Clearing and refilling keeps the same list object, which the adapter also holds, so the
        // adapter sees the new contents.
        listener.activity.items.clear();
        for (int i=0;i<5;i++){
            listener.activity.items.add("sssss"+i);
        }

        listener.activity.adapter.notifyDataSetChanged();
    }
}
