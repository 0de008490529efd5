package cn.bratevel.gohealth.v2;

import android.widget.AbsListView;

import com.obsarix.android.abo.R;

/**
 * On any scroll-state change, hides the remark popup (INVISIBLE) and resets the icon held in
 * footerView to its normal drawable.
 */
class SelectedListScrollListener implements AbsListView.OnScrollListener {
    final CustomSelectedActvity activity;

    SelectedListScrollListener(CustomSelectedActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // footerView holds the icon that SelectedRemarkCallback last highlighted and stays null
        // until the first remark is shown.
        if (this.activity.footerView != null) {
            this.activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
        }
        this.activity.remarkView.setVisibility(4);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
