/*
 * Backs a list of Geo entries with one centered TextView per row showing the entry's name, and
 * draws a single chosen row in red. The chosen index lives in curPos and is changed only through
 * setCur_pos, where -1 means no row is chosen. getView reads curPos each time it binds a row, so a
 * new choice shows only once the rows are bound again.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.persistent.po.Geo;

import java.util.ArrayList;

/***
 *  * 地址列表的ADAPTER
 *   * 
 *    *
 */
public class GeoAdapter extends BaseAdapter{
	
	private ArrayList<Geo> geos;
	
	private Context context;
	
	/**
	 * Shared across calls: getView overwrites it on every bind, so afterwards it only holds the
	 * most recently bound row's view.
	 */
	TextView tv = null;
	
	private int curPos = -1;
	
	public GeoAdapter(Context context,ArrayList<Geo>geos){
		this.context = context;
		this.geos = geos;
	}

	@Override
	public int getCount() {
		return geos.size();
	}

	@Override
	public Object getItem(int position) {
		return geos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			tv = new TextView(context);
		else
			tv = (TextView)convertView;
		
		Geo geo = geos.get(position);
		
		//设置地区显示 及字体大小 
		tv.setText(geo.getName());
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 15, 0, 15);
		//默认字体为黑色
		tv.setTextColor(Color.BLACK);
		
		// The color is set on every bind because a recycled view may still be red from a row that
		// was chosen earlier.
		if(position == curPos){
			//获取焦点状态，则设置为红色
			tv.setTextColor(Color.RED);
		}else
			tv.setTextColor(Color.BLACK);
		
		return tv;
	}
	
	/***
	 * 设置当前焦点的值
	 * @param pos
	 */
	public void setCur_pos(int pos){
		// Out-of-range values are ignored, except -1, which clears the choice. With 5 entries, pos
		// 7 leaves curPos unchanged and pos -1 clears it.
		if(pos < 0 || pos >= geos.size()){
			if(pos == -1)
				this.curPos = pos;
		} else{
			this.curPos = pos;
		}
	}
}
