/*
 * Sets up the demo screen: onCreate builds a five-item string list, binds it to an XListView
 * through SwipeListAdapter, and turns on pull refresh and pull load. It then attaches the pull and
 * item-click listeners. Those listeners and their tasks reach back into the handler, listView,
 * items and adapter fields, change items in place and call notifyDataSetChanged.
 */
package com.example.swiperefreshloadlistview;

import android.app.Activity;

import com.obsarix.android.abo.R;
import android.os.Bundle;
import android.os.Handler;

import com.dhcc.android.itsmob.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

    Handler handler;

    XListView listView;

    List<String> items;
    SwipeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The handler is created on the main thread, so the delayed tasks posted by PullListener
        // run there and may touch views.
        handler = new Handler();

        listView = (XListView) findViewById(R.id.xListView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        items = new ArrayList<>();
        for (int i=0;i<5;i++){
            items.add("sssss"+i);
        }

        // The adapter keeps this same list object, so edits made through the activity's items
        // field reach the adapter.
        adapter = new SwipeListAdapter(this,items);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setRefreshTime(new Date().toString());

        listView.setXListViewListener(new PullListener(this));

        listView.setOnItemClickListener(new ItemClickListener(this));
    }


}
