/*
 * Item click listener bound to a NonPaymentOrderListActivity. Its onItemClick has an empty body,
 * so taps on list items change nothing.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final NonPaymentOrderListActivity activity;
    OrderItemClickListener(NonPaymentOrderListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
