/*
 * Handles a mall-list response for MallListPresenterNewN and does nothing when closeLoadingIfShown
 * returns true. Otherwise it parses the JSON with FastJsonUtil. A failed response shows the server
 * message, and missing data empties the list and hides the header. Otherwise the presenter's top
 * and middle ad lists are rebuilt, passed with the category list to the view, and the raw JSON is
 * cached in the presenter's preferences together with the time it was saved.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.controller.GuideAdHelper;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.MallListData;
import cn.bratevel.gohealth.responese.MallListResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

import java.util.ArrayList;

class MallListResponseListener extends NoOpResponseListener {
    final MallListPresenterNewN presenter;

    MallListResponseListener(MallListPresenterNewN presenter) {
        super();
        this.presenter = presenter;
    }

    public void onResponse(String json) {
        super.onResponse(json);
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
            MallListResponse response = FastJsonUtil.fromJson(json, MallListResponse.class);
            if(!response.isOk()) {
                if(this.presenter.view != null) {
                    this.presenter.view.showTip(response.getMsg());
                }
            } else {
                MallListData data = response.getData();
                // A successful response without data still gets the message tip, after the list is
                // emptied with null and the header is hidden.
                if(data == null) {
                    if(this.presenter.view != null) {
                        this.presenter.view.updateList((ArrayList)null);
                        this.presenter.view.hideHeader();
                        this.presenter.view.showTip(response.getMsg());
                    }
                } else {
                    GoLog.d(this.presenter.tag, "mMallListData !=null :"+ (data != null));
                    // The presenter's ad lists are emptied before the new ones are added, so
                    // repeated loads on this path do not pile up ads.
                    this.presenter.topAds.clear();
                    this.presenter.midAds.clear();
                    ArrayList<ProductionPackage> category = data.getCategory();
                    ArrayList topAds = new ArrayList();
                    ArrayList midAds = new ArrayList();
                    // the guide ad goes first among the middle ads
                    if(GuideAdHelper.IsShowed(this.presenter.context)) {
                        midAds.add(GuideAdHelper.getGuideadItem());
                    }

                    if(data.getTopAd() != null) {
                        topAds.addAll(data.getTopAd());
                    }

                    if(data.getMidAd() != null) {
                        midAds.addAll(data.getMidAd());
                    }

                    this.presenter.topAds.addAll(topAds);
                    this.presenter.midAds.addAll(midAds);
                    if(this.presenter.view != null) {
                        this.presenter.view.showHeader(this.presenter.topAds, this.presenter.midAds);
                        this.presenter.view.updateList(category);
                    }

                    // The raw JSON is saved under p_list_ and the save time in milliseconds under
                    // p_time_. commit writes synchronously on the calling thread.
                    this.presenter.preferences.edit().putString("p_list_", json).putLong("p_time_", System.currentTimeMillis()).commit();
                }
            }
        }

    }
}
