/*
 * Links the list's pull gestures to the fragment. A pull to refresh asks the presenter for a fresh
 * load when a presenter exists, and load-more requests do nothing.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.XListView;

class ListRefreshListener implements XListView.IXListViewListener {

    final MainFragment fragment;

    ListRefreshListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.presenter != null) {
            fragment.presenter.load(true);
        }
    }

    @Override
    public void onLoadMore() {
    }
}
