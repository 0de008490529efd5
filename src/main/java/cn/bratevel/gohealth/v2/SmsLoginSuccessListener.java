/*
 * Completes an SMS login from the server reply. After the base handling it dismisses the loading
 * indicator and parses the user info. On success it saves the user, reloads the favorite testers
 * and addresses, clears the login notification, tells the background service the user state
 * changed, sets RESULT_OK and leaves the login screen, first bringing the main screen forward when
 * the login activity is in the background. On failure it shows the server's message.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;

import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.NotificationHelper;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.UserInfoResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;

/*package*/ class SmsLoginSuccessListener extends NoOpResponseListener {
    /*package*/ final SmsLoginFragment fragment;

    /*package*/ SmsLoginSuccessListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String arg0) {
        super.onResponse(arg0);
        // A detached or finishing activity gets nothing, since every later step needs it.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;
        fragment.dismissLoading();
        UserInfoResponse responese = FastJsonUtil.fromJson(arg0, UserInfoResponse.class);
        if (responese.isOk()) {
            // 登录成功
            UserManager.saveUserInfo(fragment.getActivity(), responese);
            FavoriteTesterManager.loadFavoriteTesterList(fragment.getActivity(), null);
            FavoriteAddressManager.loadFavoriteAddressList(fragment.getActivity(), null);
            NotificationHelper.clearLoginNotification(fragment.getActivity());
            Intent landIntent = new Intent(fragment.getActivity(), GohealthService.class);
            landIntent.setAction("action_user_state");
            fragment.getActivity().startService(landIntent);
            // RESULT_OK is set before onBackPressed so the caller receives it when this screen
            // finishes.
            fragment.getActivity().setResult(BaseActivity.RESULT_OK);
            NotificationHelper.clearLoginNotification(fragment.getActivity());
            if (LoginActivity.isBackground(fragment.getActivity())) {
                Intent start = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                // SINGLE_TOP together with CLEAR_TOP reuses an existing main screen and drops the
                // screens above it, rather than stacking a new one.
                start.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(start);
            }
            fragment.getActivity().onBackPressed();
        } else {
            fragment.showToast(responese.getMsg());
        }
    }
}
