/*
 * Adapts a list of Geo entries to centered text rows, drawing the entry at the stored highlight
 * index in red and every other entry in black.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.persistent.po.Geo;

import java.util.ArrayList;

public class MyAreaAdapter extends BaseAdapter {
	TextView textView = null;
	private Context context;
	private ArrayList<Geo>list;
	private int cur_pos = -1;

	public MyAreaAdapter(Context context, ArrayList<Geo>list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			textView = new TextView(context);
		} else {
			textView = (TextView) convertView;
		}
		Geo geo = list.get(position);
		textView.setText(geo.getName());
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 15, 0, 15);
		textView.setTextColor(Color.BLACK);
		if(position == cur_pos){
			textView.setTextColor(Color.RED);
		}else{
			textView.setTextColor(Color.BLACK);
		}
		return textView;
	}

	/**
	 * Accepts only an index inside the list or -1 for no highlight; with 5 entries, 7 or -2 leaves
	 * the old value. It only stores the index, and rows change on their next getView.
	 */
	public void setCur_pos(int cur_pos) {
		if(cur_pos >= 0 && cur_pos < list.size()){
		this.cur_pos = cur_pos;
		}else if(cur_pos == -1){
			this.cur_pos = cur_pos;
		}
	}

}
