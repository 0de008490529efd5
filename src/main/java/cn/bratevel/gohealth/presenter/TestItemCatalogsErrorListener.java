/*
 * On a failed catalogue request, runs the base handling and then closes loading, but only when a
 * view is attached and its finish() returns false.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class TestItemCatalogsErrorListener extends NoOpErrorListener {
	final TestItemListPresenter presenter;

	TestItemCatalogsErrorListener(TestItemListPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
        if (presenter.view != null && !presenter.view.finish()) {
            presenter.view.closeLoading();
		}
	}
}
