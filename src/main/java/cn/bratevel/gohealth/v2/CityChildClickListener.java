/*
 * Handles taps on a child row of the city picker's expandable list, choosing an action by the
 * runtime type of the tapped entry. An Address ends selection. A String marks a located place
 * outside the service area and only shows a tip. Any other entry is treated as a Geo and opens
 * DistrictActivity for the next level down.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.Geo;

import com.obsarix.android.abo.R;

class CityChildClickListener implements ExpandableListView.OnChildClickListener {
    final CityActivity activity;

    CityChildClickListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView listView, View view,
                                int groupPosition, int childPosition, long id) {
        Object obj = activity.groupItems.get(groupPosition).get(childPosition);
        if (obj instanceof Address) {
            // When enterFrom is 1 or 2, the address goes back by broadcast. For any other value,
            // it opens the favorite-address form instead.
            if (activity.enterFrom == 1 ||
                    activity.enterFrom == 2) {
                // 开放地区结束选择
                if (activity.enterFrom == 2 &&
                        !activity.isCityAvailable((Address) obj)) {

                    activity.showTip("当前地址不在服务范围内");

                } else {
                    // The picked Address travels under GEO_KEY on a broadcast with the
                    // GEO_TO_BOOKNURSE_ACTION action, and the picker then closes.
                    Intent intent = new Intent();
                    intent.putExtra("GEO_KEY", (Address) obj);
                    intent.setAction("GEO_TO_BOOKNURSE_ACTION");
                    activity.sendBroadcast(intent);

                    activity.onBackPressed();
                }

            } else {
                // to favorite address
                Intent intent = new Intent(activity.getActivity(),
                        FavoriteAddressAddActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing form instance in the back stack
                // rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("GEO_KEY", (Address) obj);
                activity.startActivity(intent);

                activity.onBackPressed();
            }

        } else if (obj instanceof String) {
            // 当前开放地区内无此地址
            activity.showTip("当前地址不在服务范围内");

        } else {
            // to child geo
            Intent intent = new Intent(activity, DistrictActivity.class);
            // enterFrom is forwarded so the district screen applies the same selection rule.
            // Request code 1 identifies its result.
            intent.putExtra("GEO_KEY", (Geo) obj);
            intent.putExtra("ENTER_FROM_KEY", activity.enterFrom);
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }

        // Returning false reports the click as not consumed.
        return false;
    }
}
