/*
 * Handles a failed booking request by running the base error handling and then closing the loading
 * indicator.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

/*package*/ class BookMailErrorListener extends NoOpErrorListener {

    /*package*/ final BookMailActivity activity;

    /*package*/ BookMailErrorListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        super.onErrorResponse(arg0);
        // A finishing activity is left alone, so no dialog is touched while it closes.
        if (activity.isFinishing()) {
            return;
        }
        activity.closeLoading();
    }
}
