/*
 * Opens the map screen for the station at one fixed position in the outer station list activity.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

/*package*/ class StationClickListener implements View.OnClickListener {
    /*package*/ final StationListActivity.StationAdapter adapter;
    private final int position;

    /*package*/ StationClickListener(StationListActivity.StationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The station is looked up at click time, so the list must still hold that index when the
        // tap comes.
        Navigator.toGeoMapActivity(adapter.outer.getActivity(), adapter.outer.stations.get(position));
    }
}
