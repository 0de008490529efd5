/*
 * Handles a failed mall-list request for MallListPresenterNewN. An attached view is updated with a
 * null list, and then closeLoadingIfShown is called.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import java.util.ArrayList;

class MallListErrorListener extends NoOpErrorListener {
    final MallListPresenterNewN presenter;

    MallListErrorListener(MallListPresenterNewN presenter) {
        super();
        this.presenter = presenter;
    }

    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if(this.presenter.view != null) {
            this.presenter.view.updateList((ArrayList)null);
        }

        boolean closed = this.presenter.closeLoadingIfShown();
    }
}
