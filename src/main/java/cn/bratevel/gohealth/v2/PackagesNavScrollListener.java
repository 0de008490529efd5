package cn.bratevel.gohealth.v2;

import android.widget.AbsListView;

import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

class PackagesNavScrollListener implements AbsListView.OnScrollListener {
    final CustomizedPackagesActivity activity;

    PackagesNavScrollListener(CustomizedPackagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Runs on every scroll frame. The first child's top goes negative as it scrolls up, so top
     * -500 means 500px scrolled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no children the nav keeps its current visibility.
        if (view.getChildAt(0) != null) {
            // Show the nav bar once the first row has scrolled up by at least 160dp, or any later row is on top
            if (firstVisibleItem == 0 && (-view.getChildAt(0).getTop()) >= DensityUtils.dip2px(this.activity, 160.0f) || firstVisibleItem != 0) {
                this.activity.findViewById(R.id.Nav).setVisibility(0);
            } else {
                this.activity.findViewById(R.id.Nav).setVisibility(8);
            }
        }
    }
}
