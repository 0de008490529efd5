/*
 * Handles the more tap on an in-list title row. Position is the title's index in the adapter
 * beans, so position + 1 is its package; title 4, for example, opens the product list for the
 * package at index 5 with the adapter's tabs.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

class TitleMoreClickListener implements View.OnClickListener {
    final MainListAdapter adapter;
    private final int position;

    TitleMoreClickListener(MainListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.beans != null && adapter.beans.get(position + 1) != null) {
            Navigator.toProductListActivity(adapter.context, adapter.tabs, adapter.beans.get(position + 1).getId());
        }
    }
}
