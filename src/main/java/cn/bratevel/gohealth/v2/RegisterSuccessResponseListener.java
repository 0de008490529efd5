/*
 * Completes registration when the server replies. The username and password are captured when the
 * request is made. On success they go back to the caller as extras named username and password
 * with RESULT_OK, and the screen backs out. A failure shows the server message, and nothing is
 * done once the activity is finishing.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
import android.content.Intent;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class RegisterSuccessResponseListener extends NoOpResponseListener {
    final RegisterActivity activity;

    private final String username;
    private final String password;

    RegisterSuccessResponseListener(RegisterActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);
        if (!activity.isFinishing()) {
            activity.closeLoading();
            BasicResponse response = FastJsonUtil.fromJson(result, BasicResponse.class);
            if (response.isOk()) {
                Intent data = new Intent();
                data.putExtra("username", username);
                data.putExtra("password", password);
                activity.setResult(Activity.RESULT_OK, data);
                activity.onBackPressed();
            } else {
                activity.showTip(response.getMsg());
            }
        }
    }
}
