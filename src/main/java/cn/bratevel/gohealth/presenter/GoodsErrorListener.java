/*
 * Handles a failed goods list request for a SelectableGoodsPresenter. It lets the base listener
 * run first, then closes the presenter's loading indicator through stopLoadingIfShown.
 */
package cn.bratevel.gohealth.presenter;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class GoodsErrorListener extends NoOpErrorListener
{
    final SelectableGoodsPresenter presenter;

    GoodsErrorListener(SelectableGoodsPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        SelectableGoodsPresenter p = presenter;
        if (p.stopLoadingIfShown())
        {

        }


    }
}
