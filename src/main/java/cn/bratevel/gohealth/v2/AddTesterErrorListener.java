/*
 * Closes the tester screen's loading indicator when a network request fails, after the base
 * listener handles the error, unless the activity is already finishing.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class AddTesterErrorListener extends NoOpErrorListener {
    final AddTesterActivity activity;

    AddTesterErrorListener(AddTesterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Skipping a finishing activity avoids touching a dialog that is being torn down.
        if (!activity.isFinishing()) {
            activity.closeLoading();
        }
    }
}
