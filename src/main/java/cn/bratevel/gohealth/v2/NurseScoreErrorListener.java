/*
 * On a network error loading a nurse's scores, hides the loading indicator and shows the no-score
 * text, so the detail screen falls back to its empty rating state.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.network.NoOpErrorListener;

import com.android.volley.VolleyError;

class NurseScoreErrorListener extends NoOpErrorListener {

	final NurseDetailActivity activity;

	NurseScoreErrorListener(NurseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.closeLoading();
		activity.nonScoreText.setVisibility(View.VISIBLE);
	}

}
