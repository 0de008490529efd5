/*
 * Handles the nurse-score reply by storing the returned records on NurseDetailActivity and showing
 * their mean as the rating. A null or empty list, or a failed reply, leaves the no-score text
 * visible instead.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.NurseScoreResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class NurseScoreResponseListener extends NoOpResponseListener {

	final NurseDetailActivity activity;

	NurseScoreResponseListener(NurseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		if (activity.getActivity().isFinishing())
			return;
		activity.closeLoading();
		NurseScoreResponse responseModel = FastJsonUtil.fromJson(response,
				NurseScoreResponse.class);
		if (responseModel.isOk()) {
			activity.records = responseModel.getData().getScores();
			if (activity.records == null || activity.records.size() == 0) {
				activity.nonScoreText.setVisibility(View.VISIBLE);
				return;
			}
			// average of all score records
			float count = 0f;
			for (ScoreRecord record : activity.records)
				count += record.getScore();
			// Example: scores 4, 5 and 3 sum to 12, giving 12 / 3 = 4.0, shown on the rating bar
			// and as text; the empty case returned above, so the size here is at least 1.
			float rating = count / activity.records.size();
			activity.ratingBar.setRating(rating);
			activity.rateText.setText(String.valueOf(rating));
			activity.nonScoreText.setVisibility(View.GONE);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.showTip(responseModel.getMsg());
			activity.nonScoreText.setVisibility(View.VISIBLE);
		}
	}
}
