/*
 * Connects TestItemListPresenter callbacks to the package activity. A list update rebuilds tabs
 * and list, refreshes the items and resets the expand states, in that order. Login, tips, loading
 * and the finishing check are passed to the host activity.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.presenter.TestItemListPresenter;

class CustomPackageTestItemListCallback implements TestItemListPresenter.TestItemListView {
    final CustomPackageActivityNew activity;

    CustomPackageTestItemListCallback(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void updateList() {
        activity.setupTabs();
        activity.setupListView();
        activity.updateItem();
        activity.resetExpandStates();
    }

    @Override
    public void toLogin() {
        Navigator.toLoginActiviy(activity.getActivity());
    }

    @Override
    public void showTip(String tip) {
        activity.getActivity().showTip(tip);
    }

    @Override
    public boolean finish() {
        return activity.getActivity().isFinishing();
    }

    @Override
    public void closeLoading() {
        activity.getActivity().closeLoading();
    }
}
