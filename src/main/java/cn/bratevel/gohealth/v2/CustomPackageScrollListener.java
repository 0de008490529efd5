package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AbsListView;

import com.obsarix.android.abo.R;

/**
 * Moves the package screen's floating header as the list scrolls and hides the remark popup
 * whenever the scroll state changes. The header tracks the placeholder row's y position until that
 * position passes a pin line, then stays on the line. The line is stickyTop minus the header
 * height, and scrollOffset is added in every case.
 */
class CustomPackageScrollListener implements AbsListView.OnScrollListener {
    final CustomPackageActivityNew activity;
    private final int stickyTop;
    private final int scrollOffset;

    CustomPackageScrollListener(CustomPackageActivityNew activity, int stickyTop, int scrollOffset) {
        this.activity = activity;
        this.stickyTop = stickyTop;
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Any scroll state change closes the popup and resets the pressed icon, so the popup never
        // floats away from its row.
        if (activity.problemView != null) {
            activity.problemView.setBackgroundResource(R.drawable.custom_icon_problem);
        }
        activity.contentView.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
        GoLog.d("onScroll", "realHeadView is " + (activity.headerPlaceholder == null ? "null" : "not null"));
        // Without a placeholder row, the header is not moved.
        if (activity.headerPlaceholder != null) {
            float top = activity.headerPlaceholder.getY();
            // For example, stickyTop 300 and a header height of 100 give a line at 200. With
            // scrollOffset 20, the header sits at 220 once it is pinned.
            int between = stickyTop - activity.headerView.getMeasuredHeight();
            GoLog.d("onScroll", "top == " + top + "********between=" + between);
            // Once the first visible item is past position 0, the placeholder has scrolled off and
            // the header is pinned.
            if (firstItem >= 1) {
                activity.headerView.setY(between + scrollOffset);
            } else {
                // A placeholder top of 250 is above the line, so the header follows it to 270. A
                // top of 150 pins the header at 220.
                if (top >= between) {
                    activity.headerView.setY(top + scrollOffset);
                } else {
                    activity.headerView.setY(between + scrollOffset);
                }
            }
        }
    }
}
