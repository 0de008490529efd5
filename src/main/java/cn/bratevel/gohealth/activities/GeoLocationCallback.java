/*
 * Receives the Baidu location fix requested by GeoMapLocateClickListener and hands it to that
 * listener's GeoMapActivity to start navigation from the current position.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.module.location.LocationManager;

import com.baidu.location.BDLocation;

class GeoLocationCallback implements LocationManager.BdLocationCallback {
    final GeoMapLocateClickListener clickListener;

    GeoLocationCallback(GeoMapLocateClickListener clickListener) {
        super();
        this.clickListener  = clickListener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        clickListener.activity.startNavi(bdLocation);
    }
}
