/*
 * Shows a Station on a Baidu map with an info window holding its address and a navigation button.
 * locateStation reverse-geocodes the station's "lat,lng" coordinates when they parse, and
 * otherwise geocodes its city and address. The GeoCoder then calls onGetReverseGeoCodeResult or
 * onGetGeoCodeResult, which clear old overlays, add a marker, center on the result and show the
 * info window. A successful address lookup writes coordinates back into the station, so startNavi
 * can parse them as its destination. MapView lifecycle calls are forwarded, and the GeoCoder is
 * destroyed with the activity.
 */
package cn.bratevel.gohealth.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Station;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obsarix.android.abo.R;

public class GeoMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	
	public static final String STATION_KEY = "KEY_STATION";
	
	Station station;
	/**
	 * 信息窗
	 */
	LinearLayout infoWindowView;
	
	GeoCoder geoCoder = null;
	
	BaiduMap baiduMap = null;
	
	MapView mapView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		// 初始化界面数据集合
		station = (Station) getIntent().getSerializableExtra(STATION_KEY);
		setupInfoWindow();
		// 初始化地图相关事物
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		
		//设置地图缩放级别
		MapStatus mapStatus = new MapStatus.Builder().zoom(20).build();
		// Zoom 20 is set once here; later results only move the center, so this zoom level stays.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		
		geoCoder = GeoCoder.newInstance();
		// The listener is registered before locateStation so that the first search result reaches
		// this activity.
		geoCoder.setOnGetGeoCodeResultListener(this);
		//恢复数据并启动地址搜索/坐标搜索
		locateStation();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the station, info window and search
		// are all rebuilt for it.
		setIntent(intent);
		// 初始化界面数据集合
		station = (Station) getIntent().getSerializableExtra(STATION_KEY);
		setupInfoWindow();
		//恢复数据并启动地址搜索/坐标搜索
		locateStation();
	}
	
	/**
	 * 初始化信息窗数据
	 */
	private void setupInfoWindow() {
		// Rebuilt for each station so the address text matches the current one; both result
		// callbacks show this view.
		infoWindowView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nurse_map_infowindow, null);
		TextView text = (TextView) infoWindowView.findViewById(R.id.text_addr);
		text.setText(station.getAddress().getAddress());
		Button btn = (Button) infoWindowView.findViewById(R.id.btn_navi);
		btn.setOnClickListener(new GeoMapLocateClickListener(this));
	}
	
	/**
	 * 启动导航的动作
	 */
	public void startNavi(BDLocation location) {
		if (location == null) {
			showTip("定位失败!");
		} else {
			try {
				LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
					// Expects "lat,lng"; a missing or malformed value, including null before
					// geocoding has filled it, throws and is reported as a navigation failure by
					// the catch below.
					String[] latlngs = station.getCoordinates().split(",");
					LatLng end = new LatLng(Double.parseDouble(latlngs[0]), Double.parseDouble(latlngs[1]));
					NaviParaOption para = new NaviParaOption().startPoint(start)
							.endPoint(end).startName(location.getAddrStr())
							.endName(station.getAddress().getAddress());
					BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (Exception e) {
				e.printStackTrace();
				showTip("导航失败");
			}
		}
	}
	
	/**
	 * 设置地理编码
	 */
	private void locateStation() {
		// Example: "31.2,121.4" splits into lat 31.2 and lng 121.4 and starts a reverse lookup; a
		// value with no comma or with non-numbers throws inside the try and falls through to the
		// address search.
		if (station.getCoordinates() != null) {
			try {
				String[] latlngs = station.getCoordinates().split(",");
				double lat = Double.parseDouble(latlngs[0]);
				double lng = Double.parseDouble(latlngs[1]);
				LatLng ll = new LatLng(lat, lng);
				ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(ll);
				geoCoder.reverseGeoCode(option);
				// Returning here skips the address search, so each call starts only one lookup.
				return;
			} catch (Exception ignored) {}
		}
		//没有坐标信息，根据提供的信息进行地址解析
		GeoCodeOption option = new GeoCodeOption().city(station.getAddress().getCityName())
				.address(station.getAddress().getAddress());
		geoCoder.geocode(option);
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		geoCoder.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showTip("抱歉，未能找到结果");
		} else {
			//获得地址，保存地址的经纬度作为坐标信息
			station.setCoordinates(result.getLocation().latitude + "," + result.getLocation().longitude);
			// Clearing removes the marker from any earlier result, so only one pin is shown.
			baiduMap.clear();
			baiduMap.addOverlay(new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			InfoWindow infoWindow = new InfoWindow(infoWindowView,
					result.getLocation(), -47);
			baiduMap.showInfoWindow(infoWindow);
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showTip("抱歉，未能找到结果");
		} else {
			//获得坐标信息，对信息窗进行显示
			baiduMap.clear();
			baiduMap.addOverlay(new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_pin)));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			InfoWindow infoWindow = new InfoWindow(infoWindowView,
					result.getLocation(), -47);
			baiduMap.showInfoWindow(infoWindow);
		}
	}

}
