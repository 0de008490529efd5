/*
 * Handles the server reply to a booking request. After the base handling it closes the loading
 * indicator and parses the JSON. On success it saves the entered contact and address to their
 * record stores, shows a success tip, opens the main screen, broadcasts the booking success and
 * backs out. On failure it sends an expired login to the login screen and shows the server's
 * message.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

/* package */class BookMailResponseListener extends NoOpResponseListener {

    /* package */final BookMailActivity activity;

    /* package */BookMailResponseListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String arg0) {
        super.onResponse(arg0);
        // Once the activity is finishing nothing is done, so no dialog or navigation runs on a
        // closing screen.
        if (activity.isFinishing()) {
            return;
        }
        activity.closeLoading();
        BasicResponse responese = FastJsonUtil.fromJson(arg0, BasicResponse.class);
        if (responese.isOk()) {
            // The contact and the address are each saved only when the activity holds one.
            if (activity.contact != null)
                ContactRecordManager.addContactRecord(activity.getActivity(), activity.contact);
            if (activity.address != null) {
                AddressRecordManager.addAddrressRecord(activity.getActivity(), activity.address);
            }
            activity.showTip("操作成功");
            // 跳转到首页
            Navigator.toMainActivity(activity.getActivity(), true);
            // 发送预约成功广播
            BroadcastManager.SendBookSuccessedBrocast(activity.getActivity());
            activity.onBackPressed();
        } else {
            // The server's message is shown both for an expired login and for any other failure.
            if (AccountManager.isLoginOvertime(activity.getActivity(), responese)) {
                Navigator.toLoginActiviy(activity.getActivity());
            }
            activity.showTip(responese.getMsg());
        }
    }
}
