/*
 * Binds a list of city name strings to a list-style view, with one TextView row per string.
 * Inflated rows are reused through a ViewHolder kept in each row's tag. setData only swaps the
 * list reference, so the caller must call notifyDataSetChanged afterwards for the view to refresh.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.android.abo.R;

import java.util.List;

public class AviableCityAdapter extends BaseAdapter {

	private List<String> cities;

	private Context context;
	private LayoutInflater inflater;

	public AviableCityAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<String> cities) {

		this.cities = cities;
	}

	public List<String> getData() {

		return cities;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the view shows no rows until setData supplies one.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {

		return cities == null ? null : cities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.goods_detail_aviable_city_item, null);
			holder.cityName = (TextView) convertView
					.findViewById(R.id.tv_cityName);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in its tag, so findViewById runs only once
			// per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cityName.setText(cities.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView cityName;
	}
}
