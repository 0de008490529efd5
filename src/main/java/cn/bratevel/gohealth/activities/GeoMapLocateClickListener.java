/*
 * On click, starts a Baidu location request whose result goes through a new GeoLocationCallback,
 * which reads this listener's activity field to start navigation.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;

import cn.bratevel.gohealth.module.location.LocationManager;

class GeoMapLocateClickListener implements View.OnClickListener {
    final GeoMapActivity    activity;

    GeoMapLocateClickListener(GeoMapActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onClick(View view) {
        LocationManager.statrtBdLocation(activity.getActivity(), new GeoLocationCallback(this));
    }
}
