package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.utils.DensityUtils;

/**
 * On a tap of any row, smoothly scrolls the packages list so that position 5 sits 40dp below the
 * top, whichever row was tapped.
 */
class PackagesItemClickListener implements AdapterView.OnItemClickListener {
    final CustomizedPackagesActivity activity;

    PackagesItemClickListener(CustomizedPackagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dip2px converts 40dp into pixels for the screen density, and the final argument 0 is the
        // scroll duration in milliseconds.
        this.activity.listView.smoothScrollToPositionFromTop(5, DensityUtils.dip2px(this.activity, 40.0f), 0);
    }
}
