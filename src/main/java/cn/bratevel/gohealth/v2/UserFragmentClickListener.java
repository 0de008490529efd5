/*
 * Routes taps on the user profile page to other screens behind OnceOnClickListener's single-click
 * handling. The login button, avatar and user row open the profile editor for a logged-in user and
 * the login screen otherwise. The report, purchase, cart, unpaid order, coupon, saved address and
 * saved tester entries open their screens when logged in, or show a log-in-first toast and open
 * login. Settings opens with no check.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.NewsManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

/*package*/ class UserFragmentClickListener extends OnceOnClickListener {

    /*package*/ final UserFragment fragment;

    /*package*/ UserFragmentClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOnce(View v) {
        // The switch keys on the clicked view's id, so one listener instance can serve every entry
        // on the page.
        switch (v.getId()) {
            case R.id.login_btn:
            case R.id.icon_avatar:
            case R.id.user_layout:
                // to open login
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toEditMineActivity(fragment.activity);
                } else {
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.mine_report:
                // Every guarded entry below follows this pattern: the toast is shown first and the
                // login screen is opened after it.
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toReportListActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.mine_buy:
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toBuyHistoryActivity(fragment.getActivity());
                    // The purchase history screen is requested first, then message 2 is removed
                    // from the shared news manager instance.
                    NewsManager.getInstance().removeMsg(2);
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.mine_shopcar:
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toSettleActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.nopay_order:
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toNonPaymentOrderListActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.mine_coupons:
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toVoucherListActivity(fragment.activity);
                    // Coupons follow the same order, removing message 4 after the screen is
                    // requested.
                    NewsManager.getInstance().removeMsg(4);
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.collection_address:
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toAddressListActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.collection_tester:
                if (UserManager.isUserLogin(fragment.activity)) {
                    Navigator.toFavoriteContactsActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    Navigator.toLoginActiviy(fragment.getActivity());
                }
                break;
            // Settings is reachable whether or not a user is logged in.
            case R.id.setting:
                Navigator.toSettingActivity(fragment.getActivity());
                // Ids not listed fall out of the switch and do nothing.
                break;
        }
    }
}
