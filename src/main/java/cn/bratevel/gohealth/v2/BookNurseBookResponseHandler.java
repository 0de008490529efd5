/*
 * Handles the reply to a booking submission, doing nothing once the screen is finishing. On
 * success it saves the booked testers, contact and address as local records, shows a confirmation,
 * opens the main screen, broadcasts the success and leaves the booking screen. On failure it shows
 * the server message, redirecting to login first when the session has expired.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class BookNurseBookResponseHandler extends NoOpResponseListener {
	final BookNurseActivity activity;

	BookNurseBookResponseHandler(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public void onResponse(String bookResponseString) {
		super.onResponse(bookResponseString);
		if (!activity.isFinishing()) {
			activity.closeLoading();
			BasicResponse bookResponse = FastJsonUtil.fromJson(
					bookResponseString, BasicResponse.class);
			if (bookResponse.isOk()) {
				// Testers already flagged as added to favorites are skipped; only the others are
				// stored as local tester records.
				if (activity.testers != null)
					for (Tester tester : activity.testers) {
						if (!tester.isAddFav())
							LocalTesterManager.addTesterRecord(
									activity.getActivity(), tester);
					}
				// The contact and address are each recorded only when the activity holds one.
				if(activity.contact!=null)
					ContactRecordManager.addContactRecord(activity.getActivity(), activity.contact);
				if(activity.address!=null)
					AddressRecordManager.addAddrressRecord(activity.getActivity(), activity.address);
				activity.showTip("预约成功");
				// The main screen is opened before the broadcast is sent and before this screen is
				// closed through back handling.
				Navigator.toMainActivity(activity.getActivity(), true);
				BroadcastManager.SendBookSuccessedBrocast(activity.getActivity());
				activity.onBackPressed();
			} else {
				if (AccountManager.isLoginOvertime(activity.getActivity(),
						bookResponse)) {
					Navigator.toLoginActiviy(activity.getActivity());
				}
				activity.showTip(bookResponse.getMsg());
			}
		}
	}
}
