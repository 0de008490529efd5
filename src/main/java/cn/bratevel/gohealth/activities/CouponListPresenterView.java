/*
 * Adapts CouponListActivity to the view interface that CouponListPresenter calls back into,
 * turning data changes, tips, loading end and login expiry into updates of the list, the empty
 * placeholder and navigation.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.presenter.CouponListPresenter;

class CouponListPresenterView implements CouponListPresenter.CouponListView
{
    final   CouponListActivity  activity;

    CouponListPresenterView(CouponListActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void updateList() {
        // The adapter is notified first so that getCount reflects the new data before the blank
        // layout is shown or hidden.
        activity.couponAdapter.notifyDataSetChanged();

        if(activity.couponAdapter.getCount() == 0)
            activity.blankLayout.setVisibility(View.VISIBLE);
        else
            activity.blankLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTip(String tip) {
        activity.showTip(tip);
    }

    @Override
    public boolean closeLoading() {
        // Returns true without touching the list while the activity is finishing; otherwise it
        // stops the refresh animation and returns false.
        if(activity.isFinishing())
            return true;

        activity.listView.stopRefresh();
        return false;
    }

    @Override
    public void toLogin() {
        Navigator.toLoginActiviy(activity.getActivity());
    }
}
