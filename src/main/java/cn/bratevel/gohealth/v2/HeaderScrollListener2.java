/*
 * Links list scrolling to a title bar over the product header: onScroll moves and fades the bar
 * while the header scrolls away. When scrolling stops at the first row, the list snaps fully open
 * or past the header. Progress is held in fields on the activity. headerHeight is the bar height.
 * touchStartTop and lastScrollTop are header tops. isTouchScrolling marks that a drag has just
 * begun.
 */
package cn.bratevel.gohealth.v2;

import android.animation.ArgbEvaluator;
import android.widget.AbsListView;

import com.obsarix.android.abo.R;

import cn.bratevel.gohealth.utils.DensityUtils;

class HeaderScrollListener2 implements AbsListView.OnScrollListener {
    final ProductDetailActivityNew activity;
    private final int screenWidth;

    HeaderScrollListener2(ProductDetailActivityNew activity, int screenWidth) {
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The bar's height is 0 until layout has measured it, so the read is retried on each state
        // change until it is nonzero.
        if (activity.headerHeight == 0 && activity.titleBar != null) {
            activity.headerHeight = activity.titleBar.findViewById(R.id.relative_layout).getMeasuredHeight();
        }
        // State 1 is touch scrolling; the flag makes the next onScroll record the drag's starting
        // header top.
        if (scrollState == 1) {
            activity.isTouchScrolling = true;
        } else if (scrollState == 0 && view.getFirstVisiblePosition() == 0) {
            // Snap the header fully open or closed depending on the drag direction
            if (activity.lastScrollTop > activity.touchStartTop) {
                // Drags of 10dp or less snap nothing. A rising header top means the drag moved
                // toward the list start, so the header reopens.
                if (Math.abs(activity.lastScrollTop - activity.touchStartTop) > DensityUtils.dip2px(activity.getActivity(), 10.0F)) {
                    activity.listView.post(new ScrollToTopRunnable(this));
                }
            } else if (activity.lastScrollTop < activity.touchStartTop && Math.abs(activity.lastScrollTop - activity.touchStartTop) > DensityUtils.dip2px(activity.getActivity(), 10.0F)) {
                activity.listView.post(new ScrollToHeaderBottomRunnable(this));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.headerView != null) {
            int top = activity.headerView.getTop();
            // Header top at which the bar is fully scrolled under. With a 150px bar and a 600px
            // header it is -450.
            int scrollRange = activity.headerHeight - activity.headerView.getHeight();
            int titleTargetX = screenWidth / 2 - activity.titleView.getWidth() / 2;
            // Once the header row has left the list, the bar is pinned in its final state.
            if (firstVisibleItem >= 1) {
                activity.titleBar.setY(scrollRange);
                activity.titleView.setX(titleTargetX);
                activity.titleView.setTextColor(-1);
                activity.titleBar.findViewById(R.id.relative_layout).setBackgroundColor(-13585304);
            } else if (top >= scrollRange) {
                activity.titleBar.setY(top);
                // Header top -225 with range -450 gives 0.5, so the title sits halfway to centre
                // and colours are halfway blended.
                float ratio = (float) Math.abs(top) / Math.abs(scrollRange);
                activity.titleView.setX((int) (titleTargetX * ratio));
                ArgbEvaluator evaluator = new ArgbEvaluator();
                int bgColor = (Integer) evaluator.evaluate(ratio, -1308622848, -13585304);
                activity.titleBar.findViewById(R.id.relative_layout).setBackgroundColor(bgColor);
                int textColor = (Integer) evaluator.evaluate(ratio, -13585304, -1);
                activity.titleView.setTextColor(textColor);
            }
        }
        // Only the first onScroll after a drag begins stores the start top; every later one
        // updates the latest top compared on idle.
        if (activity.isTouchScrolling) {
            activity.isTouchScrolling = false;
            activity.touchStartTop = activity.headerView.getTop();
        } else {
            activity.lastScrollTop = activity.headerView.getTop();
        }
    }
}
