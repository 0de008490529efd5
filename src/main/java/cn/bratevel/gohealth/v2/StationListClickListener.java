/*
 * Click handler that opens the station list screen from the owning adapter's context.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Station;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StationListClickListener implements View.OnClickListener {

	ProductDetailAdapter parent;
	private final ArrayList stations;
	
	StationListClickListener(final ProductDetailAdapter parent, ArrayList stations) {
		super();
		this.parent = parent;
		this.stations = stations;
	}

	@Override
	public void onClick(View v) {
		// The untyped list is serialized to JSON and parsed back through a TypeToken, so the
		// screen receives an ArrayList of Station objects.
		Navigator.toStationListActivity(parent.context, JsonUtils.<ArrayList<Station>>fromJson(JsonUtils.toJSONString(stations), new TypeToken<ArrayList<Station>>(){}.getType()));
	}

	
}
