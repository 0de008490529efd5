package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.NewsManager;
import cn.bratevel.gohealth.controller.ActivityRouter;
import cn.bratevel.gohealth.controller.UserSessionStore;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

/*package*/ class UserFragmentClickListener extends OnceOnClickListener {

    /*package*/ final UserFragment fragment;

    /*package*/ UserFragmentClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOnce(View v) {
        // Every entry except settings needs a logged-in user, and the login state is read on each
        // click.
        switch (v.getId()) {
            // Profile entries: a logged-in user opens the profile editor; otherwise login opens
            // without the login-first toast.
            case R.id.login_btn:
            case R.id.icon_avatar:
            case R.id.user_layout:
                // to open login
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toEditMineActivity(fragment.activity);
                } else {
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            // The remaining entries show the login-first toast and then open login when no user is
            // logged in.
            case R.id.mine_report:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toReportListActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            // News message 2 is removed only when logged in, after purchase history is opened.
            case R.id.mine_buy:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toBuyHistoryActivity(fragment.getActivity());
                    NewsManager.getInstance().removeMsg(2);
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.mine_shopcar:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toSettleActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.nopay_order:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toNonPaymentOrderListActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            // Coupons do the same with news message 4.
            case R.id.mine_coupons:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toVoucherListActivity(fragment.activity);
                    NewsManager.getInstance().removeMsg(4);
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.collection_address:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toAddressListActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            case R.id.collection_tester:
                if (UserSessionStore.isUserLogin(fragment.activity)) {
                    ActivityRouter.toFavoriteContactsActivity(fragment.getActivity());
                } else {
                    fragment.showToast(R.string.error_login_first);
                    ActivityRouter.toLoginActiviy(fragment.getActivity());
                }
                break;
            // Settings open with no login check.
            case R.id.setting:
                ActivityRouter.toSettingActivity(fragment.getActivity());
                break;
        }
    }
}
