/*
 * Refreshes the order fragment when a broadcast with action PAY_BOOK_ACTION arrives; any other
 * action is ignored.
 */
package cn.bratevel.gohealth.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayBookReceiver extends BroadcastReceiver {

	final OrderFragment fragment;

	PayBookReceiver(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("PAY_BOOK_ACTION")) {
			fragment.refresh();
		}

	}

}
