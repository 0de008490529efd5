package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;
import com.obsarix.android.abo.R;

import cn.bratevel.gohealth.network.NoOpErrorListener;

/**
 * Hides the loading indicator and tells of the failure when the register request fails.
 */
class RegisterErrorListener extends NoOpErrorListener {
    final RegisterActivity activity;

    RegisterErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            activity.showTip(R.string.net_request_failed);
        }
    }
}
