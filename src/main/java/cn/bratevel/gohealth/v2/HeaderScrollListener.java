/*
 * Scroll listener for the main list that drives a floating section header. On each scroll event it
 * turns the first visible position into an index into the adapter's alternating title/package
 * beans. While list header views are still on top it hides the header. Otherwise it shows the
 * header when the top row or the row above it is a section title, setting the section name, a
 * cycled banner image and a new more listener. It also marks touch scrolling on the list view.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.bratevel.gohealth.data.ProductionPackage;

import com.zalnetor.views.R;

class HeaderScrollListener implements AbsListView.OnScrollListener {
    final MainFragment fragment;

    HeaderScrollListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        // Only a finger drag sets the flag, and fling and idle states leave it unchanged.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            fragment.listView.setScrollFlag(true);
        }
    }

    @Override
    public void onScroll(final AbsListView view,
                            final int firstVisibleItem,
                            final int visibleItemCount,
                            int totalCount) {
        GoLog.logDebug(fragment.tag, "firstVisibleItem = " + firstVisibleItem + ", visibleItemCount ＝ " + visibleItemCount + ", totalItemCount = " + totalCount
                + ",listview.getHeaderViewsCount() = " + fragment.listView.getHeaderViewsCount());
        // A negative index means list header views still fill the top, so the floating title is
        // hidden.
        if (firstVisibleItem - fragment.listView.getHeaderViewsCount() < 0) {
            if (fragment.titleView != null) {
                fragment.titleView.setVisibility(View.GONE);
                GoLog.logDebug("MainActivity", "Main State 3 ");
            }
        } else if (firstVisibleItem - fragment.listView.getHeaderViewsCount() + 1 < fragment.listAdapter.getBeans().size()) {
            // Title rows sit at even indexes, so at b = 0 the first check already matches and the
            // b-1 lookup is never reached.
            if (fragment.listAdapter.getBeans().get(firstVisibleItem - fragment.listView.getHeaderViewsCount()).type == MainListAdapter.TYPE_TITLE
                    || fragment.listAdapter.getBeans().get(firstVisibleItem - fragment.listView.getHeaderViewsCount() - 1).type == MainListAdapter.TYPE_TITLE) {

                if (fragment.titleView != null) {
                    fragment.titleView.setVisibility(View.GONE);
                    // Section k covers bean indexes 2k and 2k+1, so b/2 picks it. For example, b =
                    // 3 gives section 1, and with 2 banner images section 3 uses image 1.
                    fragment.titleBackground.setImageDrawable(MainFragment.bannerBitmaps.get(((firstVisibleItem - fragment.listView.getHeaderViewsCount()) / 2) % MainFragment.bannerBitmaps.size()));
                    // The title text and more views are looked up once and then cached on the
                    // fragment.
                    if (fragment.titleText == null) {
                        fragment.titleText = (TextView) fragment.titleView.findViewById(R.id.title);
                    }
                    fragment.titleText.setText(MainFragment.urls.get((firstVisibleItem - fragment.listView.getHeaderViewsCount()) / 2));

                    if (fragment.moreView == null) {
                        fragment.moreView = fragment.titleView.findViewById(com.obsarix.android.abo.R.id.more);
                    }
                    fragment.moreView.setOnClickListener(new HeaderMoreClickListener(HeaderScrollListener.this, firstVisibleItem));
                    fragment.titleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (fragment.titleView != null) {
                    fragment.titleView.setVisibility(View.GONE);
                    GoLog.logDebug("MainActivity", "Main State 2 ");
                }
            }
        }

    }

}
