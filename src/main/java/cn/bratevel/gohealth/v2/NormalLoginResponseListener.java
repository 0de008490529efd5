/*
 * Handles the password-login reply. The reply is ignored when the host activity is gone or
 * finishing; otherwise loading is hidden and the JSON parsed as UserInfoResponse. On success it
 * saves the user, clears the login notification, starts loading favorite testers and addresses,
 * tells GohealthService the user state changed, marks the activity's result OK and closes it
 * through onBackPressed; on failure it shows the server message.
 */
package cn.bratevel.gohealth.v2;

import android.app.Activity;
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

class NormalLoginResponseListener extends NoOpResponseListener {

	final NormalLoginFragment fragment;

	NormalLoginResponseListener(NormalLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		if (fragment.getActivity() == null
				|| fragment.getActivity().isFinishing())
			return;
		fragment.dismissLoading();
		UserInfoResponse responseModel = FastJsonUtil.fromJson(response,
				UserInfoResponse.class);
		if (responseModel.isOk()) {
			UserManager.saveUserInfo(fragment.getActivity(), responseModel);
			NotificationHelper.clearLoginNotification(fragment.getActivity());
			FavoriteTesterManager.loadFavoriteTesterList(
					fragment.getActivity(), null);
			FavoriteAddressManager.loadFavoriteAddressList(
					fragment.getActivity(), null);
			Intent intent = new Intent(fragment.getActivity(),
					GohealthService.class);
			intent.setAction("action_user_state");
			fragment.getActivity().startService(intent);
			fragment.getActivity().setResult(Activity.RESULT_OK);
			NotificationHelper.clearLoginNotification(fragment.getActivity());
			// When LoginActivity.isBackground returns true, the main screen is started first with
			// SINGLE_TOP and CLEAR_TOP, reusing an existing instance and dropping activities above
			// it, so closing the login screen leaves the user there.
			if (LoginActivity.isBackground(fragment.getActivity())) {
				Intent forwardIntent = new Intent(fragment.getActivity(),
						MainFragmentActivity.class);
				forwardIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				fragment.startActivity(forwardIntent);
			}
			fragment.getActivity().onBackPressed();
		} else {
			fragment.showToast(responseModel.getMsg());
		}

	}
}
