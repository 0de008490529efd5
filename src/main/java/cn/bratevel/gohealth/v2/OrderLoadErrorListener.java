/*
 * On a network error loading orders, only hides the fragment's loading indicator; the list and
 * page counter are left untouched.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class OrderLoadErrorListener extends NoOpErrorListener {

	final OrderFragment fragment;

	OrderLoadErrorListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		fragment.dismissLoading();
	}
}
