package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

/**
 * Handles the delete reply for one tester. A null callback is allowed.
 */
class DeleteTesterListener extends NoOpResponseListener {
    private final Context context;
    private final Tester tester;
    private final FavoriteTesterManager.FavoriteTesterCallback callback;

    DeleteTesterListener(Context context, Tester tester, FavoriteTesterManager.FavoriteTesterCallback callback) {
        this.context = context;
        this.tester = tester;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        BasicResponse basicResponse = FastJsonUtil.fromJson(response, BasicResponse.class);
        if (basicResponse.isOk()) {
            ArrayList<Tester> favoriteTesterList = FavoriteTesterManager
                    .getFavoriteTester(context);
            // The copy just read back from JSON holds other objects, so the tester is matched by
            // its id, and the shortened list is stored.
            if (favoriteTesterList != null) {
                for (Tester favorite : favoriteTesterList) {
                    if (tester.getId().equals(favorite.getId())) {
                        favoriteTesterList.remove(favorite);
                        break;
                    }
                }
                FavoriteTesterManager.saveFavoriteTester(context, favoriteTesterList);
            }
            if(callback != null)
                callback.succeed();
        } else {
            // On a non-OK reply, shopTip is called with the server message. An expired login
            // also opens the login screen.
            if(AccountManager.isLoginOvertime(context,basicResponse)){
                Navigator.toLoginActiviy(context);
                if(callback != null){
                    callback.shopTip(basicResponse.getMsg());
                }
            } else if(callback != null){
                callback.shopTip(basicResponse.getMsg());
            }
        }
    }
}
