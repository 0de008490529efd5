/*
 * On a network error, runs the base error handling. Unless the booking screen is finishing, it
 * then hides the loading indicator and shows a retry tip.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class BookNurseLoadErrorHandler extends NoOpErrorListener {
	final BookNurseActivity activity;

	BookNurseLoadErrorHandler(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (!activity.isFinishing()) {
			activity.closeLoading();
			activity.showTip("获取失败，请重试!");
		}
	}
	
}
