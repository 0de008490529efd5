/*
 * Handles the server reply to a favorite-list load: on an OK reply it saves the returned testers
 * locally and calls succeed(); otherwise it may open the login screen and passes the server
 * message to shopTip.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.TesterListData;
import cn.bratevel.gohealth.responese.TesterListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class TesterListListener extends NoOpResponseListener {
    private final Context context;
    private final FavoriteTesterManager.FavoriteTesterCallback callback;

    TesterListListener(Context context,  FavoriteTesterManager.FavoriteTesterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        // Parses the raw reply into the list response type with FastJsonUtil.
        TesterListResponse testerListResponse = FastJsonUtil.fromJson(response,TesterListResponse.class);
        if (testerListResponse.isOk()) {
            TesterListData testerListData = testerListResponse.getData();
            // With no data the stored list is left as it was, yet succeed() is still called.
            if(testerListData != null){
                FavoriteTesterManager.saveFavoriteTester(context,testerListData.getTestees());
            }
            if (callback != null){
                callback.succeed();
            }
        } else {
            // The login check comes first; shopTip is called either way.
            if(AccountManager.isLoginOvertime(context,testerListResponse)){
                Navigator.toLoginActiviy(context);
            }
            if (callback != null){
                callback.shopTip(testerListResponse.getMsg());
            }
        }
    }
}
