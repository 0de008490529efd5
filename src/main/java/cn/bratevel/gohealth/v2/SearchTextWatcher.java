package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the search history as the user types, keeping only the stored records that contain the
 * trimmed query and then refreshing the history list.
 */
class SearchTextWatcher implements TextWatcher {
    final CustomPackageSreachActivity activity;

    SearchTextWatcher(CustomPackageSreachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering happens only while no test-item results adapter exists and the local records
        // have been loaded.
        if (this.activity.testItemAdapter == null && this.activity.localRecords != null) {
            String text = this.activity.searchInput.getText().toString().trim();
            // Blank input and a query equal to lastQuery are skipped, so clearing the box leaves
            // the last filtered list showing.
            if (text != null && !text.isEmpty() && !text.equals(this.activity.lastQuery)) {
                this.activity.historyList.clear();
                for (String record : this.activity.localRecords) {
                    // The match is a case-sensitive substring test: "AB" matches "XABY" but not
                    // "ab".
                    if (record.contains(text)) {
                        this.activity.historyList.add(record);
                    }
                }
                this.activity.historyAdapter.notifyDataSetChanged();
            }
        }
    }
}
