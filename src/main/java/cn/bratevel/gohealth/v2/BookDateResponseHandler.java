/*
 * Handles the server reply to a bookable-dates request. Unless the screen is finishing, it hides
 * the loading indicator and parses the JSON. On success it stores the dates on the activity and
 * opens the date picker. Otherwise it shows the server message, sending the user to login first
 * when the session has timed out.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.BookDateResponse;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.utils.FastJsonUtil;

class BookDateResponseHandler extends NoOpResponseListener {
    final BookNurseActivity activity;

    BookDateResponseHandler(BookNurseActivity bookNurseActivity) {
        activity = bookNurseActivity;
    }

    @Override
    public void onResponse(String json) {
        super.onResponse(json);
        // A finishing activity skips all view work, including closing the loader.
        if (!activity.isFinishing()) {
            activity.closeLoading();
            BookDateResponse bookDateResponse = FastJsonUtil.fromJson(json, BookDateResponse.class);
            if (bookDateResponse.isOk()) {
                activity.bookDate = bookDateResponse.getData();
                activity.showDatePicker(activity.bookDate);
            } else {
                // The message tip is still shown after the login redirect has been started.
                if (AccountManager.isLoginOvertime(activity.getActivity(), bookDateResponse)) {
                    Navigator.toLoginActiviy(activity.getActivity());
                }
                activity.showTip(bookDateResponse.getMsg());
            }
        }
    }
}
