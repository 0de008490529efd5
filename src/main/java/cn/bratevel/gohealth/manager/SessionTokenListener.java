/*
 * Handles the session-token refresh response by parsing the JSON body into
 * UpdateSessionTokenResponse. On success it stores a non-empty token through UserManager;
 * otherwise it passes the parsed response to AccountManager's login-timeout check.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.UpdateSessionTokenResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class SessionTokenListener extends NoOpResponseListener{
    private final Context context;

    SessionTokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        UpdateSessionTokenResponse tokenResponse = FastJsonUtil.fromJson(response, UpdateSessionTokenResponse.class);
        if(tokenResponse.isOk()){
            String data = tokenResponse.getSessionToken();
            // An empty or null token skips the UserManager update.
            if(!TextUtils.isEmpty(data)){
                UserManager.updateSessionToken(context, data);
            }
        } else {
            AccountManager.isLoginOvertime(context, tokenResponse);
        }
    }
}
