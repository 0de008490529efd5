/*
 * On a tap, closes the given swipe layout only when its status is Open, then asks the
 * AddressAdapter to refresh its rows. Any other swipe status leaves both untouched.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

class SwipeCloseListener implements View.OnClickListener{
    final AddressAdapter adapter;

  	private final SwipeLayout swipeLayout;

	
	SwipeCloseListener(AddressAdapter adapter, SwipeLayout swipeLayout) {
            this.adapter = adapter;

    		this.swipeLayout=swipeLayout;
        }
	
	@Override
	public void onClick(View arg0) {
		if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
			swipeLayout.close();
			adapter.notifyDataSetChanged();
		}
	}

    }
