/*
 * Builds a city list screen from GeoManager data. onCreate reads from the intent which set of
 * cities to load and an optional list of city ids. loadCities then turns these into adapter items
 * before the list view is bound. The first item is always a type-0 entry, followed by one type-1
 * entry per listed city.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.product.adapter.CityListAdapter;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

	public static final int REQUEST_SELECT_CITY = 0x202;

	public static final String EXTRA_PRODUCT = "key_product";

	/**
	 * Intent keys read in onCreate: city ids as strings, and the type that picks which cities
	 * GeoManager returns.
	 */
	public static final String EXTRA_CITIES = "key_cities";
	public static final String EXTRA_TYPE = "key_type";

	private ArrayList<String> selectedCityIds;
	private ArrayList<CityListAdapter.CityItem> cityItems;

	private int cityType;

	private CityListAdapter cityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		setLeftIcon(R.drawable.btn_back_green_selector);
		setMiddleText(R.string.service_city_title);

		// 查询城市，0查询开通的城市，1查询所有城市
		cityType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		selectedCityIds = getIntent().getStringArrayListExtra(EXTRA_CITIES);

		// Has to run before setAdapter below, because it creates cityAdapter.
		loadCities();

		ListView listView = (ListView) findViewById(R.id.list_content);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Follows super.onBackPressed so the slide animations apply to the closing transition.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	protected void loadCities() {
		List<Geo> allCityGeo = null;
		// cityType 0 loads only cities with open service; any other value loads all cities.
		if (cityType == 0) {
			allCityGeo = GeoManager.getOpenServiceCityGeo(getActivity());
		} else {
			allCityGeo = GeoManager.getCityGeo(getActivity());
		}
		
		cityItems = new ArrayList<CityListAdapter.CityItem>();

		// A single type-0 item always leads the list.
		CityListAdapter.CityItem gtitem = new CityListAdapter.CityItem();
		gtitem.type = 0;
		cityItems.add(gtitem);

		// With selected ids, a city is kept only if its id, as a string, is in the list, and
		// GeoManager's order is preserved; ids ["3"] keep just the city with id 3. With no ids,
		// every city is listed.
		if (selectedCityIds != null && selectedCityIds.size() > 0) {
		    for (Geo city : allCityGeo) {
		        if (selectedCityIds.contains(String.valueOf(city.getId()))) {
		            CityListAdapter.CityItem item = new CityListAdapter.CityItem();
		            item.type = 1;
		            item.geo = city;
		            cityItems.add(item);
		        }
		    }
		} else {
            for (Geo city : allCityGeo) {
                CityListAdapter.CityItem item = new CityListAdapter.CityItem();
                item.type = 1;
                item.geo = city;
                cityItems.add(item);
            }
		}
		cityAdapter = new CityListAdapter(getActivity(), cityItems);
	}
}
