/*
 * Backs a list view with an ArrayList of strings, inflating the same row layout for each item and
 * setting the row's text view to that item's string.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
    public ArrayList<String> getBeans() {
        return beans;
    }

    /**
     * Only the reference is swapped here; the adapter sends no change notification of its own.
     */
    public void setBeans(ArrayList<String> beans) {
        this.beans = beans;
    }

    ArrayList<String> beans;
    Context context;

    public StringListAdapter(ArrayList<String> beans, Context context) {
        super();
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {

        // The list must be set before the view asks for a count, since a null list throws here.
        return beans.size();
    }

    @Override
    public Object getItem(int arg0) {

        return arg0;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // Only an empty slot inflates a new row; every row then gets this position's string.
        if (arg1 == null) {

            // Inflating with a null parent means layout parameters from the row XML's root are not
            // applied.
            arg1 = LayoutInflater.from(context).inflate(
                    R.layout.v2_sub_list_item_big, null);
        }
        ((TextView) arg1.findViewById(R.id.index0)).setText(beans.get(arg0));
        return arg1;
    }

}
