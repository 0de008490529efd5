/*
 * Handles a failed goods-list request for GoodsPresenter by running the base error handling and
 * then stopLoadingIfShown, whose returned flag changes nothing here.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class GoodsErrorListener2 extends NoOpErrorListener {
	final GoodsPresenter presenter;

	GoodsErrorListener2(GoodsPresenter presenter) {
		super();
		this.presenter = presenter;
	}

	public void onErrorResponse(VolleyError volleyerror) {
		super.onErrorResponse(volleyerror);
		boolean stoped = this.presenter.stopLoadingIfShown();
		if(stoped) {
			;
		}

	}
}
