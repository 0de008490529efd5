/*
 * Shows cities from GeoManager in a CityListAdapter. When the starting intent carries a non-empty
 * id list under KEY_CITIES, only cities whose id is in that list appear; otherwise all of them do.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.widget.ListView;

import cn.bratevel.gohealth.adapters.CityListAdapter;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.data.Geo;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class ServiceCityActivity extends BaseActivity {

	public static final int REQUEST_CODE = 514;

	public static final String KEY_CITIES = "key_cities";

	ArrayList<Geo> cities;

	CityListAdapter adapter;

	ArrayList<String> selectedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// This must be read before loadCities, which filters on it. It is null when the intent has
		// no such extra.
		selectedIds = getIntent().getStringArrayListExtra(KEY_CITIES);
		loadCities();
		ListView listView = (ListView) findViewById(R.id.list_content);
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	protected void loadCities() {
		ArrayList<Geo> geoInfoItems = GeoManager
				.getGeoInfoItems(getApplicationContext());
		cities = new ArrayList<Geo>();
		// A null or empty id list means no filter. Matching uses contains, so each city appears at
		// most once and in GeoManager's order, and ids that match no city are ignored.
		if (selectedIds == null || selectedIds.size() <= 0) {
			cities.addAll(geoInfoItems);
		} else {
			for (Geo city : geoInfoItems) {
				if (selectedIds.contains(city.getId())) {
					cities.add(city);
				}
			}
		}

		// The adapter is only assigned here; onCreate attaches it to the list after this returns.
		adapter = new CityListAdapter(getActivity(), cities);
	}
}
