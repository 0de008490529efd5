/*
 * Lists the stations passed in the intent as a serialized ArrayList under KEY_STATIONS. Each row
 * shows the station's name and the text of its address object. StationAdapter reads the activity's
 * stations field directly and puts a StationClickListener, carrying the row position, on every row
 * view.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
		// The sender must put an ArrayList of Station under KEY_STATIONS, since the cast is
		// unchecked.
		stations = (ArrayList<Station>) getIntent().getSerializableExtra(
				KEY_STATIONS);
		ListView listView = (ListView) findViewById(R.id.list_content);

		StationAdapter adapter = new StationAdapter();
		listView.setAdapter(adapter);
	}

	class StationAdapter extends BaseAdapter {
		final StationListActivity outer = StationListActivity.this;

		@Override
		public int getCount() {
			// The row count is the size of the stations list read in onCreate.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StationViewHolder holder = null;
			// Rows are inflated only when no recycled view is offered. The holder stored as the
			// view's tag avoids repeating the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.v2_station_item, null);
				holder = new StationViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.text_address);
				convertView.setTag(holder);
			} else {
				holder = (StationViewHolder) convertView.getTag();
			}
			// The address line takes the station's address object and then its address text.
			holder.nameText.setText(stations.get(position).getName());
			holder.addressText.setText(stations.get(position).getAddress()
					.getAddress());

			// A fresh listener is set on every bind, so a recycled row reports its current
			// position rather than the one it was first built for.
			convertView.setOnClickListener(new StationClickListener(this,
					position));
			return convertView;
		}

		class StationViewHolder {
			TextView nameText;
			TextView addressText;
		}
	}
}
