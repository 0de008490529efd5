// Stand-in for the Baidu map SDK geocoder, which is Baidu's search server. The stand-in has no
// address data: a point search answers the point itself, an address search answers RESULT_NOT_FOUND.
// Answers come on the main thread; none after destroy.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		return answer(() -> listener.onGetGeoCodeResult(result));
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		return answer(() -> listener.onGetReverseGeoCodeResult(result));
	}

	private boolean answer(final Runnable call) {
		if (listener == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				call.run();
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
