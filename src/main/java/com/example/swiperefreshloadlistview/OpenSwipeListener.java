/*
 * Shows an "Open" toast whenever a swipe row it is attached to opens; other swipe callbacks keep
 * SimpleSwipeListener's behaviour.
 */
package com.example.swiperefreshloadlistview;

import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

/**
 * listView滑动动作监听
 */
class OpenSwipeListener extends SimpleSwipeListener {
    final SwipeListAdapter adapter;

    OpenSwipeListener(SwipeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        Toast.makeText(adapter.context, "Open",Toast.LENGTH_SHORT).show();
    }
}
