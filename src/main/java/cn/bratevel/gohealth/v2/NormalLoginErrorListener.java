/*
 * On a network error during password login, only hides the fragment's loading indicator; no tip is
 * shown and the form stays as it was.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class NormalLoginErrorListener extends NoOpErrorListener {

	final NormalLoginFragment fragment;

	NormalLoginErrorListener(NormalLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		fragment.dismissLoading();
	}
}
