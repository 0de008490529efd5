/*
 * Forwards a click on its view to the settle activity's onRightClick, passing the clicked view
 * through unchanged.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class RightClickListener implements View.OnClickListener {
    final ProductionSettleActivity activity;

    RightClickListener(ProductionSettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightClick(v);
    }
}
