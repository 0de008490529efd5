/*
 * Loads the mall's product categories and its top and middle advertisements for a MallListView,
 * from a SharedPreferences cache or from the server. load(false) reads the cached JSON in
 * LoadCacheTask off the main thread. It then shows the data on the main thread, or falls back to a
 * server request when the data is missing or two hours old. load(true) goes to the server
 * directly. MallListResponseListener and MallListErrorListener receive this presenter and handle
 * the server's answer.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.module.location.LocationManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.AdItem;
import com.obsarix.persistent.po.Geo;
import cn.bratevel.gohealth.data.ProductionPackage;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.responese.MallListData;
import cn.bratevel.gohealth.responese.MallListResponse;
import cn.bratevel.gohealth.module.network.model.responese.TagListContent;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.v2.GoLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MallListPresenterNewN {
    Context context;
    MallListView view;
    public String tag = "MallListPresenterNewN";
    TagListContent tagListContent;
    ArrayList<AdItem> topAds = new ArrayList<AdItem>();
    ArrayList<AdItem> midAds = new ArrayList<AdItem>();
    public static final String PREF_NAME = "production_data";
    public static final String LIST_CACHE_KEY = "p_list_";
    public static final String TIME_CACHE_KEY = "p_time_";
    SharedPreferences preferences;
    private boolean tabLoaded = false;

    public interface MallListView {
        void showTip(String msg);

        void showLoading();

        boolean closeLoading();

        void toInnerWeb(String url);

        void toOutsideWeb(String url);

        void getTagsFail();

        void getTagsSuccess();

        void updateList(ArrayList<ProductionPackage> productions);

        void updateTabs();

        void showHeader(ArrayList<AdItem> topAds,ArrayList<AdItem> midAds);

        void hideHeader();

        void toProduction(String id);
    }

    public MallListPresenterNewN(Context context) {
        this.context = context;
        // The cache lives in the private production_data preferences file, which is opened once
        // per presenter.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isGetTab() {
        return this.tabLoaded;
    }


    public void setupInterface(MallListView view) {
        this.view = view;
    }

    public TagListContent geTagListContent() {
        return tagListContent;
    }

    public void onDestory() {

    }


    protected boolean closeLoadingIfShown() {
        if (view != null) {
            return view.closeLoading();
        }
        return true;
    }

    /**
     * AsyncTask instances run only once and are started from the main thread, so load creates a
     * new task on each call.
     */
    class LoadCacheTask extends AsyncTask<Void, Void, MallListResponse> {

        @Override
        protected MallListResponse doInBackground(Void... params) {
            String json = preferences.getString(LIST_CACHE_KEY, null);
            // Empty or absent JSON yields null, which applyCache treats as having no cache.
            if (!TextUtils.isEmpty(json)) {
                return FastJsonUtil.fromJson(json, MallListResponse.class);
            }
            return null;
        }

        @Override
        protected void onPostExecute(MallListResponse mallListResponse) {
            applyCache(mallListResponse);
        }

        protected void applyCache(MallListResponse response) {
            long updateTime = preferences.getLong(TIME_CACHE_KEY, 0);
            // DAY_IN_MILLIS / 12 is two hours (7,200,000 ms). Data saved 90 minutes ago is shown,
            // and data saved 3 hours ago is fetched again. An update time of zero also counts as
            // stale.
            if (response == null || updateTime == 0 || System.currentTimeMillis() - updateTime >= DateUtils.DAY_IN_MILLIS / 12) {
                loadFromServer();
            } else {
                MallListData data = response.getData();
                // A cached response with no data still clears the list and header and shows its
                // message, then asks the server.
                if (data == null) {
                    if (view != null ) {
                        view.updateList(null);
                        view.hideHeader();
                        view.showTip(response.getMsg());
                    }
                    loadFromServer();
                } else {
                    // The ad lists are cleared and refilled in place, and those same list objects
                    // are passed to showHeader.
                    topAds.clear();
                    midAds.clear();
                    ArrayList<ProductionPackage> productions = data.getCategory();
                    ArrayList<AdItem> tads = data.getTopAd();
                    ArrayList<AdItem> mads = data.getMidAd();
                    if (tads != null) {
                        topAds.addAll(tads);
                    }

                    if (mads != null) {
                        midAds.addAll(mads);
                    }
                    if (view != null) {
                        view.showHeader(topAds,midAds);
                        view.updateList(productions);
                    }
                    // Loading is closed here only on the cache path; the server paths do not close
                    // it in this class.
                    closeLoadingIfShown();

                }
            }
        }
    }

    public void load(boolean fetchFromServer) {
        if (fetchFromServer) {
            loadFromServer();
        } else {
            new LoadCacheTask().execute();
        }
    }

    private void loadFromServer() {
        // Every mall request uses tag 0x001, so each load cancels by that tag before sending a new
        // one.
        RequestManager.cancel("0x001");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 传递地址信息
        Geo loveGeo = LocationManager.getLocation(context);
        // Without a stored location, the request is sent with no cityId.
        if (loveGeo != null) {
            int cityId = loveGeo.getId();
            GoLog.d(tag, "cityId = " + cityId);
            params.put("cityId", cityId);
        }
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.MALL_LIST_URL, params,
                new MallListResponseListener(this), new MallListErrorListener(this));
        request.setTag("0x001");
        RequestManager.go(request);
    }

}
