/*
 * Backs a list of service cities in which each CityItem is either a header row or a city row. The
 * item's type field picks both the view type reported to the list and the layout getView inflates,
 * and city rows show the Geo's name.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;

import java.util.List;

/**
 * The service cities: a header row (type 0) and city rows (type 1), with the rows of the v2 city
 * list (item_city_header, item_city).
 */
public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List<CityItem> cityItems;

	public CityListAdapter(Context context, List<CityItem> cityItems) {
		this.context = context;
		this.cityItems = cityItems;
	}

	@Override
	public int getCount() {
		return cityItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cityItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type must be 0 or 1, inside the range set by getViewTypeCount, so the list
		// only hands back a convertView of the same kind.
		return cityItems.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItem item = cityItems.get(position);
		// Header rows carry no data, so a recycled header view is returned unchanged.
		if (item.type == CityItem.TYPE_HEADER) {
			return convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_city_header, null);
		}
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_city, null);
		((TextView) view.findViewById(R.id.text_title)).setText(item.geo.getName());
		return view;
	}

	public static class CityItem {
		public static final int TYPE_HEADER = 0;
		public static final int TYPE_ITEM = 1;

		public int type;
		/** Set on city rows only. */
		public Geo geo;
	}
}
