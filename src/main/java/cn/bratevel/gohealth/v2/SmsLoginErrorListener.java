/*
 * On a failed SMS login request, runs the base error handling and then dismisses the fragment's
 * loading indicator.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

/*package*/ class SmsLoginErrorListener extends NoOpErrorListener {
    /*package*/ final SmsLoginFragment fragment;

    /*package*/ SmsLoginErrorListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        fragment.dismissLoading();
    }
}
