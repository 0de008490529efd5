/*
 * Lays out columnCount equal-width ListViews side by side in a horizontal LinearLayout, each with
 * its own ArrayAdapter of strings. The columns and adapters lists run in parallel, so index i in
 * one matches index i in the other. Each tap reports its column and raw position to the listener.
 * The listener decides what to fill and calls setColumn, which fills one column and empties those
 * to its right.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side-by-side lists of names for the drop-down pickers: a tap on a row of one column fills the
 * next. The first column may start with an "any" row.
 */
class ListColumnsView {

    /**
     * row is the raw adapter position; no header offset is applied here.
     */
    interface OnRowClickListener {
        void onRowClick(int column, int row);
    }

    private final LinearLayout layout;
    private final List<ListView> columns = new ArrayList<ListView>();
    private final List<ArrayAdapter<String>> adapters = new ArrayList<ArrayAdapter<String>>();

    ListColumnsView(Context context, int columnCount, final OnRowClickListener listener) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < columnCount; i++) {
            // A final copy, so each anonymous click listener keeps its own column number.
            final int column = i;
            ListView listView = new ListView(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onRowClick(column, position);
                }
            });
            // Zero width with weight 1 splits the width evenly; with three columns each takes a
            // third.
            layout.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            columns.add(listView);
            adapters.add(adapter);
        }
    }

    View getView() {
        return layout;
    }

    /**
     * Fills a column and empties the ones after it.
     */
    void setColumn(int column, List<String> names) {
        // For example, setColumn(1, names) on three columns fills column 1, empties column 2 and
        // leaves column 0 as it was.
        for (int i = column; i < adapters.size(); i++) {
            ArrayAdapter<String> adapter = adapters.get(i);
            adapter.clear();
            // Null names just leave the column empty.
            if (i == column && names != null) {
                adapter.addAll(names);
            }
            // Drops the highlighted row, since positions now point at new data.
            columns.get(i).clearChoices();
            adapter.notifyDataSetChanged();
        }
    }
}
