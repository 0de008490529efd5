/*
 * Feeds an ExpandableListView with GeoGroup items. Each group row shows the group's title in the
 * item_city_header layout, and each child row shows one Geo's name in group_child_item. Every call
 * reads the groups field directly, so setData only swaps the reference and the caller must refresh
 * the list view itself.
 */
package cn.bratevel.gohealth.module.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.book.model.GeoGroup;

import com.obsarix.android.abo.R;

import java.util.List;

/**
 * Cities under their index letters.
 */
public class GeoGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<GeoGroup> groups;

    public GeoGroupAdapter(Context context, List<GeoGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Does not notify the list view. A null list is allowed and counts as zero groups.
     */
    public void setData(List<GeoGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list yields no groups, so the child methods below are only reached when a list is
        // present.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).geos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).geos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Child ids repeat across groups, which is allowed because
        // hasStableIds returns false.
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
        // A row is inflated only when there is none to reuse. Its text is set on every call, so a
        // recycled row shows the current letter or city.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_title)).setText(groups.get(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_content))
                .setText(groups.get(groupPosition).geos.get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
