/*
 * Lists the stations passed in the intent under KEY_STATIONS, showing each one's name and address.
 * The inner adapter reads the activity's stations field directly. Tapping a row opens a map screen
 * for that station through Navigator.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Station;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class StationListActivity extends BaseActivity {

	public static final String KEY_STATIONS = "KEY_STATIONS";
	ArrayList<Station> stations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_station);
		setMiddleText(R.string.station_title);
		// The adapter below needs this list to be set, since getCount reads its size.
		stations = (ArrayList<Station>) getIntent().getSerializableExtra(KEY_STATIONS);
		ListView listView = (ListView)findViewById(R.id.list_content);
		StationAdapter adpater = new StationAdapter();
		listView.setAdapter(adpater);
		
	}

	class StationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stations.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		/**
		 * Caches a row's two text views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView nameView;
			TextView addressView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// New rows are inflated and tagged with their holder; recycled rows take the holder
			// back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_station_item, null);
				vh.nameView = (TextView) convertView.findViewById(R.id.tv_tester_name);
				vh.addressView = (TextView) convertView.findViewById(R.id.text_address);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
		
			vh.nameView.setText(stations.get(position).getName());
			vh.addressView.setText(stations.get(position).getAddress().getAddress());
			// A new listener is set on every bind, so a recycled row opens the station at its
			// current position, not the one it showed first.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Navigator.toGeoMapActivity(getActivity(), stations.get(position));
				}
			});
			return convertView;
		}
	}
}
