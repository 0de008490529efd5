/*
 * Feeds a list view with Geo entries, showing each name in a single text view per row. setData
 * replaces the list and getData returns the same reference. Until data is set, the adapter reports
 * zero rows and getItem returns null.
 */
package cn.bratevel.gohealth.module.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;

import java.util.List;

public class OpenServiceCityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Geo> geoList;
	private Context context;
	
	public OpenServiceCityAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Geo> geoList){
		this.geoList = geoList;
	}
	
	public List<Geo> getData(){
		return geoList;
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
		CityViewHolder holder = null;
		// New rows inflate item_choose_city and keep the name view in a holder tag, and recycled
		// rows reuse that holder, so the layout must keep tv_cityName.
		if (convertView == null){
			holder = new CityViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_city, null);
			holder.cityNameView = (TextView)convertView.findViewById(R.id.tv_cityName);
			convertView.setTag(holder);
		}else{
			holder = (CityViewHolder)convertView.getTag();
		}
		holder.cityNameView.setText(geoList.get(position).getName());
		return convertView;
	}
	
	class CityViewHolder{
		TextView cityNameView;
	}

}
