/*
 * Presenter-facing view for the main fragment. The presenter calls it to show and stop loading,
 * deliver package lists, fill the header with ads, show tips and open web pages. updateList
 * rebuilds the fragment's tab items from the packages before giving both to the adapter, so tabs
 * and list sections keep the same order. Several callbacks have empty bodies.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.net.Uri;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.presenter.MallListPresenterNewN;

import java.util.ArrayList;

class MainPresenterCallback implements MallListPresenterNewN.MallListView {
    final MainFragment fragment;

    MainPresenterCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean closeLoading() {
        if (fragment.isRemoving()) {
            return true;
        }

        if (fragment.listView != null) {
            fragment.listView.stopRefresh();
            fragment.listView.stopLoadMore();
        }
        return false;
    }

    @Override
    public void updateList(ArrayList<ProductionPackage> pks) {
        if (fragment.listAdapter == null || pks == null) {
            return;
        }

        // One unchecked tab is made per package, with position equal to its index in pks.
        fragment.tabItems.clear();
        for (int i = 0; i < pks.size(); i++) {
            TabItem t = new TabItem();
            t.check = false;
            t.position = i;
            t.name = pks.get(i).getName();
            t.id = pks.get(i).getId();
            fragment.tabItems.add(t);
        }

        // The adapter keeps this same tabItems list as its tabs, and setBeans also rewrites each
        // package's type from its template.
        fragment.listAdapter.setBeans(pks, fragment.tabItems);
        fragment.listAdapter.notifyDataSetChanged();
        // Selects the first package as the category, if pks holds at least one
        // package.
        if (!pks.isEmpty()) {
            fragment.setCategory(pks.get(0).getId());
        }
    }

    @Override
    public void updateTabs() {

    }

    @Override
    public void showTip(String msg) {
        fragment.showToast(msg);
    }

    @Override
    public void showLoading() {
        fragment.showLoading();
    }

    @Override
    public void showHeader(ArrayList<AdItem> top, ArrayList<AdItem> first) {
        // Both header parts go into the same headerView: the banner from top and the middle ads
        // from first.
        fragment.initBanner(fragment.headerView, top);
        fragment.addMiddleAds(fragment.headerView, first);
    }

    @Override
    public void hideHeader() {

    }

    @Override
    public void toInnerWeb(String url) {
        Navigator.toWebActivity(fragment.activity, url);
    }

    @Override
    public void getTagsSuccess() {

    }

    @Override
    public void getTagsFail() {
        showTip("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
    }

    @Override
    public void toProduction(String id) {

    }

    @Override
    public void toOutsideWeb(String url) {
        // Any exception from parsing the url or starting the view intent, such as no app to handle
        // it, is caught and printed, so the fragment stays open.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
