/*
 * Closes an open swipe row of an AddressAdapter on double click and asks that adapter to rebind.
 */
package cn.bratevel.gohealth.adapters;

import com.daimajia.swipe.SwipeLayout;

class SwipeDoubleClickListener2 implements SwipeLayout.DoubleClickListener {
    final AddressAdapter adapter;
    private final SwipeLayout layout;

    SwipeDoubleClickListener2(AddressAdapter addressAdapter, SwipeLayout swipeLayout) {
        this.adapter = addressAdapter;
        this.layout = swipeLayout;
    }

    @Override
    public void onDoubleClick(SwipeLayout swipeLayout, boolean flag) {
        // Both callback arguments are ignored; the layout captured in the constructor is checked
        // instead.
        if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
            layout.close();
            adapter.notifyDataSetChanged();
        }
        
    }
}
