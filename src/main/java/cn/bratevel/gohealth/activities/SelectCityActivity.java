/*
 * Shows a list of cities to pick from. onCreate reads the city type and an optional list of
 * selected city ids from the intent, loadCities builds the adapter rows, and the list view is
 * given that adapter and a SelectCityItemClickListener. Type 0 loads only the open-service cities
 * from GeoManager; any other value loads all cities.
 */
package cn.bratevel.gohealth.activities;

import android.os.Bundle;
import android.widget.ListView;

import cn.bratevel.gohealth.adapters.CityListAdapter2;
import cn.bratevel.gohealth.manager.GeoManager;
import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市的页面
 */
public class SelectCityActivity extends BaseActivity{

	public static final int REQUEST_CODE = 0x202;
	
	public static final String KEY_PRODUCT = "key_product";
	
	public static final String KEY_CITIES = "key_cities";
	
	public static final String KEY_TYPE = "key_type";
	
	ArrayList<CityListAdapter2.CityItem> cityItems;
	
	CityListAdapter2 cityAdapter;
	
	ArrayList<String> selectedCities;
	
	/**
	 * 0表示只加载已经开通城市
	 * 其他值表示加载全部城市
	 */
	private int cityType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// When the extra is absent, the type defaults to 0, which means only open-service cities.
		cityType = getIntent().getIntExtra(KEY_TYPE, 0);
		selectedCities = getIntent().getStringArrayListExtra(KEY_CITIES);
		// This must run before setAdapter, because it is what creates cityAdapter.
		loadCities();
		ListView content = (ListView)findViewById(R.id.list_content);
		content.setAdapter(cityAdapter);
		content.setOnItemClickListener(new SelectCityItemClickListener(this));
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	protected void loadCities(){
		List<Geo> cityList;
		if(cityType==0){
			cityList = GeoManager.getOpenServiceCityGeo(getApplicationContext());
		}else{
			cityList = GeoManager.getCityGeo(getApplicationContext());
		}
		
		cityItems = new ArrayList<CityListAdapter2.CityItem>();
		CityListAdapter2.CityItem cityItem = new CityListAdapter2.CityItem();
		// The first row always has type 0 and no geo; the city rows that follow all have type 1.
		cityItem.type = 0;
		cityItems.add(cityItem);
		// When selected ids are given, only cities whose id, as a string, appears in that list are
		// kept, in GeoManager's order. For example, ["3"] keeps just the Geo with id 3. A null or
		// empty list keeps every city.
		if(selectedCities!=null&&selectedCities.size()>0){
			Geo geo;
			for(int i=0;i<cityList.size();i++){
				geo = cityList.get(i);
				if(selectedCities.contains(String.valueOf(geo.getId()))){
					cityItem = new CityListAdapter2.CityItem();
					cityItem.type = 1;
					cityItem.geo = geo;
					cityItems.add(cityItem);
				}
			}
		}else{
			Geo geo;
			for(int i=0;i<cityList.size();i++){
				geo = cityList.get(i);
				cityItem = new CityListAdapter2.CityItem();
				cityItem.type = 1;
				cityItem.geo = geo;
				cityItems.add(cityItem);
			}
		}
		
		cityAdapter = new CityListAdapter2(getActivity(), cityItems);
	}
	

}
