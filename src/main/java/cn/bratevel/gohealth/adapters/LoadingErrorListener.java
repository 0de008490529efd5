/*
 * Error handler for the receipt request started by ServiceFeeDialogListener. After the base
 * handling, it closes the loading indicator that listener opened, unless the activity is already
 * finishing. The adapter's context must be a BookableProductionActivity, or the cast throws.
 */
package cn.bratevel.gohealth.adapters;

import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.v2.BookableProductionActivity;

import com.android.volley.VolleyError;

class LoadingErrorListener extends NoOpErrorListener {
    final ServiceFeeDialogListener parentListener;

    LoadingErrorListener(ServiceFeeDialogListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!((BookableProductionActivity) parentListener.adapter.context).isFinishing()) {
            ((BookableProductionActivity) parentListener.adapter.context).closeLoading();
        }
    }
}
