/*
 * Serves an ExpandableListView from two parallel lists: titles, and one tester list per title.
 * Every row is a plain TextView built in code rather than inflated from a layout. Group and child
 * rows share textView and differ only in padding and background.
 */
package cn.bratevel.gohealth.module.book.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.List;

/**
 * Testers in titled groups (history, saved testers, phone book): the title at index i heads the
 * testers at index i. A row reads "name    phone".
 */
public class TesterGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;
    /**
     * Must hold an entry for every index of groups, because getChildrenCount looks up the list at
     * the same index.
     */
    private List<List<Tester>> children;

    public TesterGroupAdapter(Context context, List<String> groups, List<List<Tester>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Header padding is 16dp left, 12dp top and right, and 16dp bottom.
        TextView view = textView(convertView, 12, 16);
        view.setText(groups.get(groupPosition));
        // Set on every bind, so a reused view takes this background.
        view.setBackgroundResource(R.color.gray_bg_color);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        Tester tester = children.get(groupPosition).get(childPosition);
        // Child padding is 16dp left, 10dp top and right, and 16dp bottom.
        TextView view = textView(convertView, 10, 16);
        // The name and phone are joined with four spaces between them.
        view.setText(tester.getName() + "    " + tester.getPhone());
        // Set on every bind, so a reused view takes the selector background.
        view.setBackgroundResource(R.drawable.list_white_selector);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A row built in code: 16dp left padding, the given top/right and bottom padding in dp.
     */
    private TextView textView(View convertView, int topRight, int bottom) {
        // Any TextView handed back is reused as is. Only a newly built view gets layout params,
        // gravity and padding, while the callers set text and background on each bind.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        // Uses the list's own layout params: full width, with height following the text.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // dip2px turns each dp value into pixels. The arguments run left, top, right, bottom, so
        // topRight sets both the top and the right padding.
        view.setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, topRight),
                DensityUtils.dip2px(context, topRight), DensityUtils.dip2px(context, bottom));
        return view;
    }
}
