/*
 * Consumes every group click on the city list by returning true, so the list's default expand and
 * collapse on click does not happen.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.ExpandableListView;

class CityGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final CityActivity activity;
	CityGroupClickListener(CityActivity cityActivity){
		activity=cityActivity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
		return true;
	}
}
