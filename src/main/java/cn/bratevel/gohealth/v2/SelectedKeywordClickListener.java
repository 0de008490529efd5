package cn.bratevel.gohealth.v2;

import android.view.View;

/**
 * Fills the search box with a tapped keyword; unlike HistoryKeywordClickListener, it makes no
 * search call itself.
 */
class SelectedKeywordClickListener implements View.OnClickListener {
    final CustomSelectedActvity activity;
    private final String keyword;

    SelectedKeywordClickListener(CustomSelectedActvity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchInput.setText(this.keyword);
    }
}
