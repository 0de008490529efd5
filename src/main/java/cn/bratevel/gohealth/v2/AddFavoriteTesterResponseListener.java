/*
 * Handles the server reply to an add-favorite-tester request. The form values are captured when
 * the listener is built, so the reply is matched with exactly what was sent even if the form
 * changes meanwhile. On success it shows a tip, saves a Tester built from those values through
 * FavoriteTesterManager and leaves the screen. On failure it may send the user to log in, and it
 * always shows the server message.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import com.obsarix.android.abo.R;

class AddFavoriteTesterResponseListener extends NoOpResponseListener {
	/**
	 * The screen that sent the request; it receives the tips, the loading state and the final
	 * navigation.
	 */
	final FavoriteTesterAddActivity activity;
	private final String birthday;
	private final String labels;
	private final int gender;
	private final String idCard;
	private final String email;
	private final String phone;
	private final String name;

	AddFavoriteTesterResponseListener(FavoriteTesterAddActivity activity,
			String name, String phone, String email, String idCard, int gender,
			String labels, String birthday) {
		this.activity = activity;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.idCard = idCard;
		this.gender = gender;
		this.labels = labels;
		this.birthday = birthday;
	}

	@Override
	public void onResponse(String json) {
		super.onResponse(json);
		// The base handling runs before this check; once the screen is finishing, nothing is
		// shown, parsed or saved.
		if (activity.isFinishing()) {
			return;
		}
		activity.closeLoading();
		BasicResponse r = FastJsonUtil.fromJson(json,
				BasicResponse.class);
		// The local copy is only written after the server accepts the tester, so a rejected add
		// never appears in the saved favorites.
		if (r.isOk()) {
			activity.showTip(R.string.favortite_tester_add_success);
			Tester tester = new Tester();
			tester.setName(name);
			tester.setPhone(phone);
			tester.setEmail(email);
			tester.setIdCard(idCard);
			tester.setGender(gender);
			tester.setLabels(labels);
			tester.setBirthday(birthday);
			FavoriteTesterManager.addFavoriteTester(activity, tester);
			// Leaves the screen the same way as the left header button, passing no view.
			activity.onLeftClick(null);
		} else {
			// When the reply means the login has expired, the login screen is opened, and the
			// server message is still shown afterwards.
			if (AccountManager.isLoginOvertime(
					activity.getActivity(), r)) {
				Navigator.toLoginActiviy(activity
						.getActivity());
			}
			activity.showTip(r.getMsg());
		}
	}
}
