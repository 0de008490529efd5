/*
 * Turns a one-off location fix into a "current location city" group at the top of the city picker
 * list, then stops location updates. The fix's city and district names are looked up in
 * GeoManager. When enterFrom is 2, the open-service lookups are used. If both are found, an
 * Address built from them is shown and the city Geo is cached with LocationManager.saveLocation.
 * Otherwise, a plain address String is shown; CityChildClickListener treats that String as outside
 * the service area. The list adapter is rebuilt and every group expanded so the new group appears.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.adapters.AddressExpandAdapter;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.Geo;

import com.baidu.location.BDLocation;

class CityLocationListener implements LocationManager.BdLocationCallback {
    final CityActivity activity;

    CityLocationListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 当前定位地址是否在列表内， 在不重复添加
        if (activity.groupTitles.isEmpty() || !activity.groupTitles.get(0).equals("当前定位城市")) {
            // Nothing is added when the group already heads the list or the fix is null. In either
            // case, location updates are still stopped at the end of the method.
            if (location != null) {
                Geo city = null, district = null;
                String cityName = location.getCity();
                // This logs the raw fix fields, which helps when a lookup below misses.
                GoLog.e(new StringBuilder()
                        .append(location.getCity()).append(" ")
                        .append(location.getDistrict()).append(" ")
                        .append(location.getAddress().street).append(" ")
                        .append(location.getAddress().streetNumber).append(" ")
                        .append(location.getAddrStr()).toString());
                // The city is searched first because the district lookup is scoped to the found
                // city Geo.
                if (activity.enterFrom == 2) {
                    city = GeoManager.searchOpenServiceLocation(activity.getActivity(), cityName);
                } else {
                    city = GeoManager.searchLocation(activity.getActivity(), cityName);
                }
                // The district is left null whenever the city is missing, so the check below
                // treats a missing city and a missing district the same way.
                if (city != null) {
                    String districtName = location.getDistrict();
                    if (activity.enterFrom == 2) {
                        district = GeoManager.searchOpenSeviceLocationFromCityGeo(city, districtName);
                    } else {
                        district = GeoManager.searchLocationFromCityGeo(city, districtName);
                    }
                }
                // This is the out-of-range branch, taken when either lookup fails.
                if (city == null || district == null) {
                    // placeholderItems is inserted as group 0 before it is filled. Because the
                    // same list object is shared, the entry added afterwards still shows in that
                    // group.
                    activity.groupItems.add(0, activity.placeholderItems);
                    activity.groupTitles.add(0, "当前定位城市");

                    // 开放地区外地址
                    String detailAdd = new StringBuilder()
                            .append(location.getCity())
                            .append(location.getDistrict())
                            .append(location.getAddress().street)
                            .append(location.getAddress().streetNumber).toString();
                    // The out-of-range text joins city, district, street and street number with no
                    // separators, for example "CityDistrictStreet12".
                    activity.placeholderItems.add(detailAdd);

                    // A new adapter is built over the changed title and item lists and set on the
                    // list, rather than notifying the old one.
                    activity.cityAdapter = new AddressExpandAdapter(activity.getActivity(),
                            activity.groupTitles, activity.groupItems);
                    activity.cityListView.setAdapter(activity.cityAdapter);
                    // Every group is expanded, including the new group 0.
                    for (int i = 0; i < activity.cityAdapter.getGroupCount(); i++) {
                        activity.cityListView.expandGroup(i);
                    }
                } else {
                    // 保存最后定位地址
                    Address currentAdd = new Address();
                    // The province comes from the city Geo's father, so the stored Address carries
                    // a full province, city and district chain of ids and names.
                    currentAdd.setProvinceId(city.getFather().getId());
                    currentAdd.setProvinceName(city.getFather().getName());
                    currentAdd.setCityId(city.getId());
                    currentAdd.setCityName(city.getName());
                    currentAdd.setDistrictId(district.getId());
                    currentAdd.setDistrictName(district.getName());
                    // Only the street and number go into the address line, separated by a space,
                    // because the region parts are already stored in their own fields.
                    String detailAdd = new StringBuilder()
                            .append(location.getAddress().street).append(" ")
                            .append(location.getAddress().streetNumber).toString();
                    currentAdd.setAddress(detailAdd);

                    // The same insert-then-fill order as the out-of-range branch applies, this
                    // time with the Address as the row.
                    activity.groupItems.add(0, activity.placeholderItems);
                    activity.groupTitles.add(0, "当前定位城市");
                    activity.placeholderItems.add(currentAdd);

                    activity.cityAdapter = new AddressExpandAdapter(activity.getActivity(),
                            activity.groupTitles, activity.groupItems);

                    activity.cityListView.setAdapter(activity.cityAdapter);
                    for (int i = 0; i < activity.cityAdapter.getGroupCount(); i++) {
                        activity.cityListView.expandGroup(i);
                    }

                    // cache the geo
                    LocationManager.saveLocation(activity.getActivity(), city);
                }
            }
        }

        // 停止定位服务
        LocationManager.stopBdLocation(activity.getActivity());
    }
}
