/*
 * ExpandableListView that measures its whole content height rather than a height limited by its
 * parent.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context, AttributeSet as) {
        super(context, as);
    }

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果  
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Max value shifted right by two fits the size bits of a measure spec, whose top two bits
        // hold the mode, so AT_MOST lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
