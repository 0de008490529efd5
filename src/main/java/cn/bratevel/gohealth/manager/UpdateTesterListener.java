/*
 * Handles the server reply to a tester update: an OK reply only calls succeed() and leaves the
 * stored list untouched; any other reply goes through the login check and then shopTip.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class UpdateTesterListener extends NoOpResponseListener {
    private final FavoriteTesterManager.FavoriteTesterCallback callback;
    private final Context context;


    /**
     * The callback may be null; each call on it is guarded.
     */
    UpdateTesterListener(FavoriteTesterManager.FavoriteTesterCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        // The reply is parsed only as a basic response; no tester data is read from it.
        BasicResponse mBasicResponse = FastJsonUtil.fromJson(response,BasicResponse.class);
        if (mBasicResponse.isOk()) {
            if(callback != null){
                callback.succeed();
            }

        } else {
            // As with delete, shopTip is called with the server message. An expired login also
            // opens the login screen.
            if(AccountManager.isLoginOvertime(context,mBasicResponse)){
                Navigator.toLoginActiviy(context);
            }
            if(callback != null){
                callback.shopTip(mBasicResponse.getMsg());
            }
        }

    }
}
