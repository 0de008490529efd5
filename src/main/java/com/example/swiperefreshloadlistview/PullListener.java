/*
 * Answers pull gestures on the list. Both refresh and load-more post their task to the activity's
 * handler. Each task runs 1000 milliseconds later and then updates the shared list.
 */
package com.example.swiperefreshloadlistview;

import com.dhcc.android.itsmob.view.XListView;

class PullListener implements XListView.IXListViewListener {
    final MainActivity activity;

    PullListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {

        activity.handler.postDelayed(new RefreshTask(this),1000);
    }

    @Override
    public void onLoadMore() {

        activity.handler.postDelayed(new LoadMoreTask(this),1000);
    }
}
