// Stand-in for the Baidu map SDK navigation: like the SDK, it hands the route to the Baidu Map app
// through a "baidumap://map/direction" view intent; without an app for it the start fails.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
		Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
				.appendQueryParameter("origin", "name:" + para.startName + "|latlng:" + para.startPoint)
				.appendQueryParameter("destination", "name:" + para.endName + "|latlng:" + para.endPoint)
				.appendQueryParameter("mode", "driving").build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
