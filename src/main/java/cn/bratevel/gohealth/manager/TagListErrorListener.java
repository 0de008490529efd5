/*
 * On a failed tag-list request, after the base error handling, schedules another fetch through
 * TagManager if TagManager.canRetry allows it.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import com.android.volley.VolleyError;

import cn.bratevel.gohealth.network.NoOpErrorListener;

class TagListErrorListener extends NoOpErrorListener {

	final private Context appContext;
	TagListErrorListener(Context context){
		appContext = context;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (TagManager.canRetry()) {
			TagManager.scheduleRetry(appContext);
		}

	}
}
