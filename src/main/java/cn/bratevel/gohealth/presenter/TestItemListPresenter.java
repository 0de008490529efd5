/*
 * Loads the test-item catalogue for a TestItemListView. It uses the stored copy while
 * BuyHistoryManager.isEffective is true and that copy exists. Otherwise it asks the server,
 * sending the stored version when there is one. TestItemCatalogsListener and
 * TestItemCatalogsErrorListener receive this presenter, set catalogs and close loading.
 * getCatalogs returns whatever was set last.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;

import java.util.HashMap;

/**
 * Supplies the test item catalogue, taken from BuyHistoryManager when possible and from the server
 * otherwise.
 */
public class TestItemListPresenter {
    /**
     * This is set by loadCatalogs from storage, or by TestItemCatalogsListener from the server.
     */
    TestItemCatalogs catalogs;
    Context context;
    TestItemListView view;

    public interface TestItemListView {
        void closeLoading();
        void toLogin();
        /**
         * Every caller skips view updates while this returns true.
         */
        boolean finish();
        void updateList();
        void showTip(String msg);
    }

    public void setupInterface(TestItemListView view) {
        this.view = view;
    }

    public TestItemListPresenter(Context context) {
        this.context = context;
    }

    /**
     * 加载服务目录
     */
    public void loadCatalogs() {
        boolean effective = BuyHistoryManager.isEffective(context);
        if (effective) {
            catalogs = BuyHistoryManager.getTestItemData(context);
            // If the store is effective but holds no data, the code falls through to the server
            // request.
            if (catalogs != null) {
                // The early return happens even with no view, so catalogs is already filled for
                // getCatalogs.
                if (view != null && !view.finish()) {
                    view.updateList();
                    view.closeLoading();
                }
                return;
            }
        }

        // A new server load cancels any pending one by tag 0x1701, the tag set below.
        RequestManager.cancel("0x1701");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("getItemCode", "2");
        TestItemCatalogs stored = BuyHistoryManager.getTestItemData(context);
		// The version is sent only when both the stored data and its version exist; otherwise the
		// request leaves it out.
		if (stored != null) {
            String ver = stored.getVersion();
            if (ver != null) {
                params.put("version", ver);
            }
        }
        SignedGetRequest request = new SignedGetRequest(context, ApiUrls.TEST_ITEM_CATALOGS_URL,
                params, new TestItemCatalogsListener(this),
                new TestItemCatalogsErrorListener(this));
        request.setTag("0x1701");
        RequestManager.go(request);
    }

    public TestItemCatalogs getCatalogs() {
        return catalogs;
    }
}
