package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.SearchRecordManager2;

/**
 * Wipes search history on click by emptying the shown list and the in-memory records, clearing the
 * stored records through SearchRecordManager2, and redrawing.
 */
class ClearHistoryClickListener implements View.OnClickListener {
    final CustomPackageSreachActivity.HistoryAdapter owner;

    ClearHistoryClickListener(CustomPackageSreachActivity.HistoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.historyList.clear();
        this.owner.activity.localRecords.clear();
        SearchRecordManager2.clearRecord(this.owner.activity.getActivity());
        // The refresh comes last so the adapter redraws from the already emptied list.
        this.owner.activity.historyAdapter.notifyDataSetChanged();
    }
}
