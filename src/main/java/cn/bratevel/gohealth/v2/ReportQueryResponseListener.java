/*
 * Reports only failures of the report query request. The body is parsed with Gson, and a non-OK
 * reply shows its message. A success, or a null result that Gson gives for an empty body, shows
 * nothing.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

import com.google.gson.Gson;

class ReportQueryResponseListener extends NoOpResponseListener {

    final ReportQueryActivity activity;

    ReportQueryResponseListener(ReportQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);

        BasicResponse response = new Gson().fromJson(result, BasicResponse.class);
        if (response != null && !response.isOk()) {
            activity.showTip(response.getMsg());
        }
    }

}
