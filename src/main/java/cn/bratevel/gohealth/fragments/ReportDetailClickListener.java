/*
 * Toggles a detail panel under one report row when the row is clicked. The panel is built only the
 * first time, through the fragment's createDescView, then appended to the given layout and stored
 * in the fragment's descViewCache under the item's code; later clicks reuse the cached panel. The
 * fragment's expandedView is shared by every listener of that fragment and holds the panel opened
 * last, so opening one row's panel hides another's.
 */
package cn.bratevel.gohealth.fragments;

import android.view.View;
import android.widget.LinearLayout;

import cn.bratevel.gohealth.module.network.model.Reference;
import cn.bratevel.gohealth.module.network.model.ReportDetailItem;
import cn.bratevel.gohealth.module.network.model.ReportDetailItemResult;

class ReportDetailClickListener implements View.OnClickListener {
    private final Reference reference;
    private final LinearLayout layout;
    private final Integer position;
    private final ReportDetailItemResult result;
    private final ReportDetailItem item;
    final ReportDetailFragment fragment;

    ReportDetailClickListener(ReportDetailFragment fragment, ReportDetailItem item, ReportDetailItemResult result, Integer position, Reference reference, LinearLayout layout) {
        this.fragment = fragment;
        this.item = item;
        this.result = result;
        this.position = position;
        this.reference = reference;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        View view = null;
        // A code that maps to null is treated like a missing one, so a new panel is built and
        // added again in that case.
        if (!fragment.descViewCache.containsKey(item.getCode()) || fragment.descViewCache.get(item.getCode()) == null) {

            view = fragment.createDescView(result.getSuggestion(), result.getReferenceDesc(), position, result.getValue(), reference);
            layout.addView(view);

            fragment.descViewCache.put(item.getCode(), view);

        } else {
            view = fragment.descViewCache.get(item.getCode());
        }

        // On the first click in the fragment the panel is only recorded, and it keeps the
        // visibility it was created with.
        if (fragment.expandedView == null) {
            fragment.expandedView = view;
        } else {
            // A click on a different row hides the previously open panel and shows this one. A
            // second click on the same row flips its visibility. isShown also checks ancestors, so
            // a panel inside a hidden parent counts as hidden and is made visible.
            if (fragment.expandedView != view) {
                fragment.expandedView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                fragment.expandedView = view;
            } else {
                view.setVisibility(view.isShown() ? View.GONE : View.VISIBLE);
            }

        }


    }
}
