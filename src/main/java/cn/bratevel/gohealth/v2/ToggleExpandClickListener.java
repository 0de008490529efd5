/*
 * Expands or collapses a detail layout on click and swaps the button's right-hand arrow between
 * the down and up icons to match.
 */
package cn.bratevel.gohealth.v2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsarix.android.abo.R;

class ToggleExpandClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;
    private final LinearLayout detailLayout;
    private final Button arrowButton;

    ToggleExpandClickListener(ProductionSettleActivity activity, LinearLayout detailLayout, Button arrowButton) {
        this.activity = activity;
        this.detailLayout = detailLayout;
        this.arrowButton = arrowButton;
    }

    @Override
    public void onClick(View v) {
        // isShown is true only if the layout and all its ancestors are visible, so a hidden parent
        // makes this click expand rather than collapse.
        if (detailLayout.isShown()) {
            detailLayout.setVisibility(View.GONE);
            Drawable downDrawable = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the
            // drawable's existing bounds, so they are set to its minimum size first.
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            arrowButton.setCompoundDrawables(null, null, downDrawable, null);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            Drawable upDrawable = activity.getResources().getDrawable(R.drawable.icon_arrow_up);
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
            arrowButton.setCompoundDrawables(null, null, upDrawable, null);
        }
    }
}
