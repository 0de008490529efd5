/*
 * Lets the user pick a city or address from an expandable list of up to three groups: favourite
 * addresses, address history and cities. Which sources are filtered depends on the entry mode
 * passed in the intent. A location lookup is started in onCreate and stopped in onDestroy. A geo
 * picked in a child screen is passed straight back to the caller as this activity's result.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.bratevel.gohealth.adapters.AddressExpandAdapter;
import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.Geo;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class CityActivity extends BaseActivity{
	

	/**
	 * Request code checked in onActivityResult when a child screen returns a geo.
	 */
	public static final int REQUEST_PICK_GEO = 1;
	public static final String GEO_EXTRA_KEY = "GEO_KEY";
	protected static final String GEO_TYPE_KEY = "GEO_TYPE";
	public static final int ENTER_FROM_MAIN = 1;
	public static final int ENTER_FROM_FILTER = 2;
	public static final int ENTER_FROM_LOCATION = 3;
	public static final String ENTER_FROM_EXTRA_KEY = "ENTER_FROM_KEY";
	ExpandableListView cityListView;
	AddressExpandAdapter cityAdapter;
	ArrayList<String> groupTitles = new ArrayList<String>();
	ArrayList<ArrayList> groupItems = new ArrayList<ArrayList>();
	int enterFrom = 0;
	/**
	 * Not read by any code here.
	 */
	ArrayList<Object> placeholderItems = new ArrayList<Object>();
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_city);
		// When the caller passes no entry mode, filter mode is assumed.
		enterFrom = getIntent().getIntExtra(ENTER_FROM_EXTRA_KEY, ENTER_FROM_FILTER);
		cityListView = (ExpandableListView) findViewById(R.id.expandableListView);
		/*
		 * 常用地址
		 * 地址历史
		 * 城市列表
		 */
		//常用地址
		ArrayList<Address> favoriteAddress = FavoriteAddressManager.getFavoriteAddress(getActivity());
		// The groups are added in the order favourites, history, cities. Each group is added only
		// if it is still non-empty after filtering. Favourites and history are filtered through
		// AddressManager only when entering from the filter.
		if(null != favoriteAddress && favoriteAddress.size() > 0){
			if (enterFrom == ENTER_FROM_FILTER) {
				favoriteAddress = AddressManager.FilterCityList(getActivity(),favoriteAddress);
			}
			if(null != favoriteAddress && favoriteAddress.size() > 0){
			    groupItems.add(favoriteAddress);
			    groupTitles.add("常用地址");
			}
		}
		//地址历史
		ArrayList<Address> addressList = AddressRecordManager.getLocalAddressList(getActivity());
		if (null != addressList && addressList.size() > 0) {
			if (enterFrom == ENTER_FROM_FILTER) {
				addressList = AddressManager.FilterCityList(getActivity(), addressList);
			}
				
			if(null != addressList && addressList.size() > 0){
			    groupItems.add(addressList);
				groupTitles.add("历史记录");
			}
		}
				
		//城市列表
		ArrayList<Geo> geoList = null;
		// Filter mode lists only cities with open service; other modes list all known cities.
		if (enterFrom == ENTER_FROM_FILTER) {
			geoList = GeoManager.getOpenServiceGeoInfo(getActivity());
		}else{
			geoList = GeoManager.getGeoInfoItems(getActivity());
		}
			
		if(null != geoList && geoList.size() > 0){ 
			// Unlike favourites and history, the city list is filtered in every entry mode.
			ArrayList<Geo> resultList = AddressManager.FilterGeoList(getActivity(), geoList);
			if(null != resultList && resultList.size() > 0){
			groupItems.add(resultList);
			groupTitles.add("城市列表：");
			}
		}
		// When every group is empty, no adapter is set and the list stays blank.
		if(groupItems.size() > 0){
			cityAdapter = new AddressExpandAdapter(getActivity(), groupTitles, groupItems);
			cityListView.setAdapter(cityAdapter);
			// All groups start expanded, so the user sees every entry without tapping headers.
			for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
	            cityListView.expandGroup(i);
	        }
		}
		
		cityListView.setOnGroupClickListener(new CityGroupClickListener(this));
		cityListView.setOnChildClickListener(new CityChildClickListener(this));
		// None of the groups added above has this title, so with the groups built here the
		// location lookup always starts.
		if (groupTitles.isEmpty() || !groupTitles.get(0).equals("当前定位城市")) {
			LocationManager.statrtBdLocation(getActivity(),new CityLocationListener(this));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location lookup started in onCreate, so results stop arriving after the screen
		// is gone.
		LocationManager.stopBdLocation(getActivity());
	}

	//判断是否在服务城市
	protected boolean isCityAvailable(Address add){
		boolean isCityAvailable = false;
		ArrayList<String> cityList = AddressManager.getAvailableCities(getActivity());//获取可用城市列表
		Geo geo = GeoManager.getGeoById(CityActivity.this, String.valueOf(add.getCityId()));
		Geo location = GeoManager.searchOpenSeviceLocationFromCityGeo(geo, add.getDistrictName());
		if(null != cityList){
			for (String cid : cityList) {
				if (cid.equals(String.valueOf(add.getCityId()))) {
					isCityAvailable = true;
					if (null != location) {
						isCityAvailable = true;
					}else{
						isCityAvailable = false;
					}
					break;
				}
			}
		}else{
			if (null != location) {
				isCityAvailable = true;
			}else{
				isCityAvailable = false;
			}
		}
		return isCityAvailable;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PICK_GEO && resultCode == RESULT_OK){
			// Passes the picked geo back under the same "geo" key and closes with the slide
			// animation used by onBackPressed.
			Geo geo = (Geo) data.getSerializableExtra("geo");
			Intent intent = new Intent();
			intent.putExtra("geo", geo);
			setResult(RESULT_OK , intent);
			onBackPressed();
		}
	}
	
}
