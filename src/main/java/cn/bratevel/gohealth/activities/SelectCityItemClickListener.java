/*
 * Item-click listener attached to the city list; it holds the SelectCityActivity that created it.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;
import android.widget.AdapterView;

class SelectCityItemClickListener implements AdapterView.OnItemClickListener{

	final SelectCityActivity activity;
	
	SelectCityItemClickListener(SelectCityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

}
