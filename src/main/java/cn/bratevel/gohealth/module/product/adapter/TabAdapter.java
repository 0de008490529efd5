/*
 * Shows TabItems as tabs in a RecyclerView. The tab whose check flag is set gets a visible
 * theme-colored underline and a larger theme-colored title; every other tab hides the line and
 * shows a smaller gray title. Each title view carries its TabItem as a tag and shares one click
 * listener, so that listener finds the tapped tab through getTag(). setData replaces the list and
 * redraws all rows.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.data.TabItem;

import com.obsarix.android.abo.R;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder>{

	List<? extends TabItem> items;
	Context context;
	 
	public TabAdapter(Context context, List<? extends TabItem> items){
		this.context = context;
		this.items = items;
	}

	public void setData(List<? extends TabItem> items){
		this.items = items;
		// Redraws every row, since any part of the list may have changed.
		notifyDataSetChanged();
	}

	View.OnClickListener itemClickListener;
    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
	
	 @Override
	    public int getItemCount() {
	        // items must not be null, or this throws NullPointerException.
	        return items.size();
	    }

	    @Override
	    public void onBindViewHolder(TabViewHolder tabViewHolder, int position) {
	    	TabItem item = items.get(position);
	    	if(item.check){
	    		tabViewHolder.line.setVisibility(View.VISIBLE);
	    		tabViewHolder.line.setBackgroundResource(R.color.theme_color);
	    		tabViewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_17sp));
	    		tabViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.theme_color));
	    		tabViewHolder.titleText.setText(item.name);
	    	}else{
	    		// INVISIBLE rather than GONE keeps the line's space in the layout.
	    		tabViewHolder.line.setVisibility(View.INVISIBLE);
	    		tabViewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_13sp));
	    		tabViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray_c0c0c0));
	    		tabViewHolder.titleText.setText(item.name);
	    	}
	    	
	    	tabViewHolder.titleText.setTag(item);
	    	// Rows bound before setOnItemClickListener is called keep the old listener until they
	    	// are bound again.
	    	tabViewHolder.titleText.setOnClickListener(itemClickListener);  
	    }

	    @Override
	    public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
	        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
	        // passed so the row layout's layout params apply.
	        View v = LayoutInflater.from(context).inflate(R.layout.item_tabs_list, viewGroup, false);

	        TabViewHolder tabViewHolder = new TabViewHolder(v);
	        // The holder's views are found once here, not in TabViewHolder's constructor.
	        tabViewHolder.line = v.findViewById(R.id.line);
	        tabViewHolder.titleText = (TextView) v.findViewById(R.id.text_title);
	        return tabViewHolder;
	    }

	    // Provide a reference to the views for each data item
	    // Complex data items may need more than one view per item, and
	    // you provide access to all the views for a data item in a view holder
	    public static class TabViewHolder extends RecyclerView.ViewHolder {
	    	public View line;
	    	public TextView titleText;
	    	
	        public TabViewHolder(View v) {
	            super(v);
	        }
	    }

}
