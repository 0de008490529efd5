/*
 * Passes the province and area picked in the area dialog to the address edit screen, which applies
 * them without any changes in between.
 */
package cn.bratevel.gohealth.v2;

import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.views.AreaSelectDialog;

class FavoriteAddressEditAreaCallback implements AreaSelectDialog.SaveInfoCallback {
	final FavoriteAddressEditActivity activity;

	FavoriteAddressEditAreaCallback(FavoriteAddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getAreaInfo(Geo province, Geo area) {
		activity.applyArea(province, area);
	}
}
