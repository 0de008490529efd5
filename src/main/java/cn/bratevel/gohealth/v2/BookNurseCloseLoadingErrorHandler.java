/*
 * On a network error, runs the base error handling, then hides the booking screen's loading
 * indicator unless the screen is finishing. No message is shown.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class BookNurseCloseLoadingErrorHandler extends NoOpErrorListener {
	final BookNurseActivity activity;
	BookNurseCloseLoadingErrorHandler (BookNurseActivity bookNurseActivity){
		activity=bookNurseActivity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (!activity.isFinishing()) {
			activity.closeLoading();
		}
	}
}
