/*
 * Shows a list of strings as swipeable rows. generateView inflates or reuses a row and wires the
 * open, double-tap, tap and delete listeners to the row's SwipeLayout and menu. fillValues writes
 * the item text into the row. The adapter holds the caller's list rather than a copy, so other
 * classes edit the data directly and then call notifyDataSetChanged.
 */
package com.example.swiperefreshloadlistview;

import android.content.Context;

import com.obsarix.android.abo.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class SwipeListAdapter extends BaseSwipeAdapter {

    Context context;
    List<String> items;

    public SwipeListAdapter(Context context,List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same child id as its swipe layout.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, View convertView, ViewGroup parent) {
        View view ;
        final ViewHolder viewHolder ;
        // A new view gets a holder filled from its own children; a reused view expects its holder
        // in the view's tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_item,parent,false);
            viewHolder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            viewHolder.menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The click and delete listeners are set on every call, so they capture the holder and
        // position of the current bind.
        viewHolder.swipeLayout.addSwipeListener(new OpenSwipeListener(this));//设置监听事件
        viewHolder.swipeLayout.setOnDoubleClickListener(new DoubleClickListener(this,viewHolder));//设置双击事件

        viewHolder.swipeLayout.setOnClickListener(new ClickListener(this,viewHolder));
        viewHolder.menuLayout.setOnClickListener(new DeleteClickListener(this,viewHolder,position));

        // The menu gets a fixed width of 200 pixels and the full height of the row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.menuLayout.setLayoutParams(params);
        return view;
    }

    /**
     * Caches a row's SwipeLayout and menu so the listeners can reach them without new lookups.
     */
    public class ViewHolder{
        public SwipeLayout swipeLayout;
        public TextView positionText;
        public LinearLayout menuLayout;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // The text view is looked up on each fill, and it shows the string at position.
        TextView t = (TextView)convertView.findViewById(R.id.position);
        t.setText(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the string, the same value getItemId gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
