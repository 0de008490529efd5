// Stand-in for the Baidu map SDK map. It draws nothing: it keeps the status (centre, zoom), the
// markers and the info window the app puts on it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private MapStatus status = new MapStatus.Builder().build();
	private final List<MarkerOptions> overlays = new ArrayList<>();
	private InfoWindow infoWindow;

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	/** Removes the markers and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}
}
