/*
 * Handles the server reply to an add-tester request sent from AddTesterActivity. On success it
 * builds a Tester from the submitted phone, name, email, ID card and labels, stores it through
 * FavoriteTesterManager, and hands every submitted value plus the tester list back to the activity
 * as its result. On failure it sends the user to login when AccountManager judges the session
 * expired, then shows the server message.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

import java.util.ArrayList;

class AddTesterResponseListener extends NoOpResponseListener {

	/**
	 * Values captured when the request was sent, so the reply can become a result without reading
	 * the form again; gender, remark and the list go only into the result, not into the stored
	 * Tester.
	 */
	private final String phone;
	private final String name;
	private final String email;
	private final String idCard;
	private final String labels;
	private final int gender;
	private final String remark;
	private final ArrayList testerList;

	final AddTesterActivity activity;

	AddTesterResponseListener(AddTesterActivity activity, String phone,
			String name, String email, String idCard, String labels,
			int gender, String remark, ArrayList testerList) {

		this.activity = activity;
		this.phone = phone;
		this.name = name;
		this.email = email;
		this.idCard = idCard;
		this.labels = labels;
		this.gender = gender;
		this.remark = remark;
		this.testerList = testerList;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		// A finishing activity gets no UI work, so the reply is dropped here before the loading
		// indicator or result are touched.
		if (activity.isFinishing())
			return;
		activity.closeLoading();
		BasicResponse responseModel = FastJsonUtil.fromJson(response,
				BasicResponse.class);
		if (responseModel.isOk()) {
			Tester tester = new Tester();
			tester.setPhone(phone);
			tester.setName(name);
			tester.setEmail(email);
			tester.setIdCard(idCard);
			tester.setLabels(labels);
			FavoriteTesterManager.addFavoriteTester(activity.getActivity(),
					tester);
			activity.returnResult(name, phone, idCard, email, labels, gender,
					remark, testerList);
		} else {
			if (AccountManager.isLoginOvertime(activity.getActivity(),
					responseModel))
				Navigator.toLoginActiviy(activity.getActivity());
			activity.showTip(responseModel.getMsg());
		}

	}

}
