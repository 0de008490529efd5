/*
 * Handles a tap on a child row nested inside a report item that has no result of its own. It works
 * like the grouped-row handler, except that the detail view is added under the child row rather
 * than the parent.
 */
package cn.bratevel.gohealth.fragments;

import android.view.View;
import android.widget.LinearLayout;

import cn.bratevel.gohealth.module.network.model.Reference;
import cn.bratevel.gohealth.module.network.model.ReportDetailItem;
import cn.bratevel.gohealth.module.network.model.ReportDetailItemResult;

class NestedItemDescClickListener implements View.OnClickListener {
    final ReportDetailFragment fragment;
    private final Integer position;
    private final ReportDetailItemResult itemResult;
    private final ReportDetailItem subsubItem;
    private final Reference ref;
    private final LinearLayout subItemView;

    NestedItemDescClickListener(ReportDetailFragment fragment, ReportDetailItem subsubItem, ReportDetailItemResult itemResult, Integer position, Reference ref, LinearLayout subItemView) {
        this.fragment = fragment;
        this.subsubItem = subsubItem;
        this.itemResult = itemResult;
        this.position = position;
        this.ref = ref;
        this.subItemView = subItemView;

    }

    @Override
    public void onClick(View v) {
        View descView;
        // The lookup uses the fragment-wide map keyed by the child's code. A child and a top-level
        // item with equal codes therefore reuse one view.
        if (!fragment.descViewCache.containsKey(subsubItem.getCode()) ||   fragment.descViewCache.get(subsubItem.getCode()) == null) {
            descView = fragment.createDescView(itemResult.getSuggestion(),
                    itemResult.getReferenceDesc(),
                    position,
                    itemResult.getValue(),
                    ref);
            subItemView.addView(descView);
            fragment.descViewCache.put(subsubItem.getCode(), descView);
        } else {
            descView = fragment.descViewCache.get(subsubItem.getCode());
        }
        // Only one detail view stays expanded. Opening a different child hides the previous view,
        // and tapping the same child again flips its visibility.
        if (fragment.expandedView == null) {
            fragment.expandedView = descView;
        } else if (fragment.expandedView != descView) {
            fragment.expandedView.setVisibility(View.GONE);
            fragment.expandedView = descView;
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(descView.isShown() ? View.GONE : View.VISIBLE);
        }
    }
}
