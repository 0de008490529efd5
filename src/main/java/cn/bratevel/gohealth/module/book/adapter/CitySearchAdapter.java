/*
 * Feeds a list view with Geo entries, one name per row, and tints the first match of a search
 * keyword in the theme color. Callers replace the list with setData and the keyword with setKey,
 * then refresh the list themselves, because neither setter notifies it. With no data set, the
 * adapter reports zero rows.
 */
package cn.bratevel.gohealth.module.book.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;

import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Geo> geoList;
	private String keyword;
	private Context context;
	
	public CitySearchAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setKey(String keyword){
		this.keyword = keyword;
	}
	
	public void setData(List<Geo> geoList){
		this.geoList = geoList;
	}

	@Override
	public int getCount() {
		return geoList == null ? 0 : geoList.size();
	}

	@Override
	public Object getItem(int position) {
		return geoList == null ? null : geoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CitySearchViewHolder holder = null;
		// Only a new row is inflated, and its holder is stored as the view's tag so that recycled
		// rows skip findViewById.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.group_child_item, null);
			holder = new CitySearchViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (CitySearchViewHolder)convertView.getTag();
		}
		String name = geoList.get(position).getName();
		// Only the first match is tinted, and the search is a case-sensitive indexOf. For the name
		// "Shanghai" and the keyword "hai", start is 5 and the span covers 5 to 8. If the keyword
		// is not in the name, the row shows plain text.
		if (!TextUtils.isEmpty(keyword)){
			SpannableStringBuilder builder = new SpannableStringBuilder(name);  
			int start = name.indexOf(keyword);
			if (start != -1){
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color));    
				builder.setSpan(blueSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nameView.setText(builder);
			}else{
				holder.nameView.setText(name);
			}
		}else{
			holder.nameView.setText(name);
		}
		
		return convertView;
	}
	
	class CitySearchViewHolder{
		TextView nameView;
	}

}
