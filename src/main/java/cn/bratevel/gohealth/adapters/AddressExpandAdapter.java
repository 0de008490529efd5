/*
 * Supplies an ExpandableListView with plain TextView rows built in code. Group headers come from a
 * list of strings, and each group's children come from the inner list of childArray at the same
 * group index. Children may be Address, String or Geo objects, and getGenericView picks the text
 * to show from the object's runtime type. Views are created anew on every call rather than
 * recycled, and ids are simply positions, so lists swapped in through the setters change what
 * later calls return.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.Geo;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class AddressExpandAdapter extends BaseExpandableListAdapter
{
    Context context;
    private ArrayList<String> groupArray;
    /**
     * Raw inner lists. childArray.get(i) must exist for every group index i below
     * groupArray.size(), or expanding that group throws IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList> childArray;

    public AddressExpandAdapter(Context context, ArrayList<String> groupArray, ArrayList<ArrayList> childArray)
    {
        super();
        this.context = context;
        this.groupArray = groupArray;
        this.childArray = childArray;
    }

    public ArrayList<String> getGroupArray() {
        return groupArray;
    }

    /**
     * Only swaps the reference; the list shows the new data once notifyDataSetChanged is called on
     * this adapter.
     */
    public void setGroupArray(ArrayList<String> groupArray) {
        this.groupArray = groupArray;
    }

    public ArrayList<ArrayList> getChildArray() {
        return childArray;
    }

    public void setChildArray(ArrayList<ArrayList> childArray) {
        this.childArray = childArray;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Position-based ids fit hasStableIds returning false: the same id can name a different
        // child after the lists change.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every child row that scrolls into view allocates a new
        // TextView.
        return getGenericView((childArray.get(groupPosition)).get(childPosition));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup)
    {
        // 创建组
        final String str = groupArray.get(i);
        return createGroupView(str);
    }

    private View createGroupView(String str)
    {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context,12), DensityUtils.dip2px(context,16));
        // The padding set just above is left 16dp, top 12dp, right 12dp and bottom 16dp, each
        // converted to pixels by DensityUtils.dip2px for the current screen density.
        textView.setText(str);
        // Group headers get a plain color background, while child rows get a drawable resource
        // instead.
        textView.setBackgroundResource(R.color.gray_bg_color);
        return textView;
    }

    public TextView getGenericView(Object object)
    {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context,10), DensityUtils.dip2px(context,16));
        // Checks run in order: Address, then String, and anything else is cast to Geo. A child of
        // another type throws ClassCastException, and a null child passes the cast and fails on
        // getName().
        if(object instanceof Address)
        {
            Address address = (Address) object;
            // The three parts are joined with no separator, so a city "A", district "B" and
            // address "C" show as "ABC".
            textView.setText(address.getCityName()+address.getDistrictName()+address.getAddress());
        }
        else if(object instanceof String)
        {
            textView.setText((String)object);
        }
        else
            textView.setText(((Geo)object).getName());
        textView.setBackgroundResource(R.drawable.list_white_selector);
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts clicks, so the list's child-click listener fires for all child rows.
        return true;
    }
}
