/*
 * Opens the login screen from the order fragment's host activity whenever its view is clicked.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

class OrderLoginClickListener implements View.OnClickListener {

	final OrderFragment fragment;

	OrderLoginClickListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Navigator.toLoginActiviy(fragment.getActivity());
	}
}
