/*
 * Handles the reply to submitting a nurse rating. While the activity is open, it hides the loading
 * state and parses the body. On success it shows a tip, sets RESULT_OK and backs out. On failure
 * it shows the server message, first opening the login screen if the reply signals a login
 * timeout.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

class RateNurseResponseListener extends NoOpResponseListener {

    final RateNurseActivity activity;

    RateNurseResponseListener(RateNurseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);
        if (!activity.isFinishing()) {
            activity.closeLoading();

            BasicResponse response = FastJsonUtil.fromJson(result, BasicResponse.class);
            if (response.isOk()) {
                activity.showTip(R.string.rate_nurse_success);
                activity.setResult(Activity.RESULT_OK);
                activity.onBackPressed();
            } else {
                if (AccountManager.isLoginOvertime(activity.getActivity(), response)) {
                    Navigator.toLoginActiviy(activity.getActivity());
                }
                activity.showTip(response.getMsg());
            }
        }
    }
}
