package cn.bratevel.gohealth.v2;

import android.view.View;

/**
 * Runs a search for a tapped history keyword by putting the keyword into the search box and then
 * calling performSearch.
 */
class HistoryKeywordClickListener implements View.OnClickListener {
    final CustomPackageSreachActivity activity;
    private final String keyword;

    HistoryKeywordClickListener(CustomPackageSreachActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // The text is set before the search call so the box shows the keyword being searched.
        this.activity.searchInput.setText(this.keyword);
        this.activity.performSearch();
    }
}
