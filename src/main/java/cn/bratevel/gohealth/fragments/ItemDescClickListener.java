/*
 * Handles a tap on a grouped report row by showing that row's detail view. The view is built once,
 * cached in the fragment by item code and then reused. The fragment's expandedView field keeps at
 * most one detail view open across the screen.
 */
package cn.bratevel.gohealth.fragments;

import android.view.View;
import android.widget.LinearLayout;

import cn.bratevel.gohealth.module.network.model.Reference;
import cn.bratevel.gohealth.module.network.model.ReportDetailItem;
import cn.bratevel.gohealth.module.network.model.ReportDetailItemResult;

class ItemDescClickListener implements View.OnClickListener {
    final ReportDetailFragment fragment;
    private final ReportDetailItem item;
    private final ReportDetailItemResult result;
    private final Integer position;
    private final Reference reference;
    private final LinearLayout layout;

    ItemDescClickListener(ReportDetailFragment fragment, ReportDetailItem item, ReportDetailItemResult result, Integer position, Reference reference, LinearLayout layout) {
        this.fragment = fragment;
        this.item = item;
        this.result = result;
        this.position = position;
        this.reference = reference;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        View descView;
        // A missing key or a null entry both cause a build. Items that share a code share one
        // cached view, which stays under whichever row was tapped first.
        if (!fragment.descViewCache.containsKey(item.getCode()) || fragment.descViewCache.get(item.getCode()) == null) {
            descView = fragment.createDescView(result.getSuggestion(),
                    result.getReferenceDesc(), position,
                    result.getValue(), reference);
            layout.addView(descView);
            fragment.descViewCache.put(item.getCode(), descView);

        } else {
            descView = fragment.descViewCache.get(item.getCode());
        }
        // On the very first tap the new view is only recorded. If another view is open, it is
        // hidden before this one is shown. Tapping the same row again toggles it using isShown,
        // which also requires every ancestor to be visible.
        if (fragment.expandedView == null) {
            fragment.expandedView = descView;
        } else if (fragment.expandedView != descView){
            fragment.expandedView.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
            fragment.expandedView = descView;
        }else {
            descView.setVisibility(descView.isShown() ? View.GONE : View.VISIBLE);
        }
    }
}
