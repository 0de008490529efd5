/*
 * Shows testers in an expandable list. groups holds one title per group, and children holds that
 * group's testers at the same index. Every group and child view is a new TextView built in code: a
 * gray-backed title for groups, and a name-and-phone line with a selector background for children.
 * Ids are plain positions and hasStableIds reports false, so the list cannot match ids across data
 * changes. groups and children must have matching sizes, because child lookups index children by
 * group position.
 */
package cn.bratevel.gohealth.adapters;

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

import java.util.ArrayList;

public class TesterExpandableAdapter extends BaseExpandableListAdapter {
	Context context;
	private ArrayList<String> groups;  
    /**
     * children.get(i) belongs to groups.get(i). If children is shorter than groups, asking for a
     * later group's child count throws IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<Tester>> children;

    public TesterExpandableAdapter(Context context, ArrayList<String> g, ArrayList<ArrayList<Tester>> c) {
    	this.context = context;
        this.groups = g;  
        this.children = c;
    }  
     
    @Override  
    public Object getChild(int groupPosition, int childPosition) { 
        return children.get(groupPosition).get(childPosition);
    }  
  
    @Override  
    public long getChildId(int groupPosition, int childPosition) {  
        // Child ids are unique only within a group: the first child of every group has id 0.
        return childPosition;
    }  
  
    @Override  
    public int getChildrenCount(int groupPosition) {  
        return children.get(groupPosition).size();    
    }  

    @Override  
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {  
    	// convertView is ignored, so every child row is a newly built TextView.
    	return getGenericView(children.get(groupPosition).get(childPosition));
    }

    @Override  
    public Object getGroup(int groupPosition) {  
        return groups.get(groupPosition);  
    }  
  
    @Override  
    public int getGroupCount() {  
        return groups.size();  
    }  
  
    @Override  
    public long getGroupId(int groupPosition) {  
        return groupPosition;  
    }  
  
    @Override  
    public View getGroupView(int groupPosition, boolean isExpanded,  
            View convertView, ViewGroup parent) {  
    	// As with children, no view is reused; a new title view is built each time a group is
    	// drawn.
    	return createGroupView(groups.get(groupPosition));
    }  
      
    private View createGroupView(String item){
    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    	TextView mTestView = new TextView(context);
		mTestView.setLayoutParams(lp);
		mTestView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);  
		// Padding is given in dp as 16 left, 12 top, 12 right and 16 bottom, and converted by
		// DensityUtils.dip2px before use.
		mTestView.setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 16));
		mTestView.setText(item);
		mTestView.setBackgroundResource(R.color.gray_bg_color);
		return mTestView;
    }
  
    @Override  
    public boolean hasStableIds() {  
        return false;  
    }  
  
    @Override  
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        // Every child reports selectable, so child click listeners on the list receive taps.
        return true;  
    }  
    
    
    
    
    
    
    
    public TextView getGenericView(Tester item) {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        TextView mTestView = new TextView(context);
        mTestView.setLayoutParams(lp);
        // Center the text vertically
        mTestView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);  
        // Set the text starting position
        mTestView.setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 16));
        // Name and phone are joined by four spaces. Through string concatenation, a null name or
        // phone appears as the text null.
        mTestView.setText(item.getName()+"    "+item.getPhone());
        mTestView.setBackgroundResource(R.drawable.list_white_selector);
        return mTestView;
    }

}
