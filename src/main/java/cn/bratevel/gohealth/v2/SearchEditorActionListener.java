package cn.bratevel.gohealth.v2;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Runs performSearch on every editor action from the search box, whatever the action id.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final CustomPackageSreachActivity activity;

    SearchEditorActionListener(CustomPackageSreachActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.activity.performSearch();
        // Returning false leaves the action unconsumed, so its default handling still runs.
        return false;
    }
}
