package cn.bratevel.gohealth.v2;

import android.widget.AbsListView;

import com.obsarix.android.abo.R;

/**
 * Dismisses the remark popup and resets the highlighted pendingView icon whenever the list's
 * scroll state changes, so the popup does not stay over rows that move.
 */
class PackageSearchScrollListener implements AbsListView.OnScrollListener {
    final CustomPackageSreachActivity activity;

    PackageSearchScrollListener(CustomPackageSreachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.activity.pendingView != null) {
            this.activity.pendingView.setBackgroundResource(R.drawable.custom_icon_problem);
        }
        // INVISIBLE leaves the tag untouched, so re-tapping the same item shows the popup again at
        // its last set position.
        this.activity.remarkView.setVisibility(4);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
