/*
 * Toggles one coupon row's checkbox when the row is clicked, then writes the resulting state into
 * the adapter's list at the row's position. It then reports the whole list to the adapter's
 * listener.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;
import android.widget.CheckBox;

class CouponChoiceClickListener implements View.OnClickListener {
    private final CheckBox ckbState;
    private final int position;
    final CouponChoiceAdapter adapter;

    CouponChoiceClickListener(CouponChoiceAdapter adapter, CheckBox ckbState, int position) {
        this.adapter = adapter;
        this.ckbState = ckbState;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        ckbState.toggle();

        // isChecked is read after the toggle, so the stored value is the new state; for example,
        // false becomes true.
        adapter.checkStates.set(position, ckbState.isChecked());

        //回调
        adapter.listener.checkStateChanged(adapter.checkStates);
    }
}
