/*
 * Shows a toast naming the tapped row's string, read from the activity's items list.
 */
package com.example.swiperefreshloadlistview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the items index, so position 1 reads items.get(0);
        // position 0 would give index -1 and throw.
        Toast.makeText(activity,"选中"+activity.items.get(position-1).toString(),Toast.LENGTH_SHORT).show();
    }
}
