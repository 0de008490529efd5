/*
 * Parses a catalogue reply for TestItemListPresenter. It acts only while a view is attached and
 * finish() returns false, and it closes loading before anything else. On failure, an expired login
 * sends the view to login before the message is shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.responese.TestItemCatalogsResponse;
import cn.bratevel.gohealth.utils.FastJsonUtil;

/**
 * Applies a catalogue response, saving it to BuyHistoryManager and refreshing the view when the
 * response is OK.
 */
class TestItemCatalogsListener extends NoOpResponseListener {
	final TestItemListPresenter presenter;

	TestItemCatalogsListener(TestItemListPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
        TestItemListPresenter tmp = presenter;
        if (tmp.view != null && !tmp.view.finish()) {
            tmp.view.closeLoading();
			TestItemCatalogsResponse r = FastJsonUtil.fromJson(response,
					TestItemCatalogsResponse.class);
			if (r.isOk()) {
                // The stored copy replaces the answer only when the answer has data with a null
                // catalog list. A null data object is kept and saved as it is.
                tmp.catalogs = r.getData();
                // No catalogs in the answer means the stored version sent is still current.
                if (tmp.catalogs != null && tmp.catalogs.getCatalogs() == null
                        && BuyHistoryManager.getTestItemData(tmp.context) != null) {
                    tmp.catalogs = BuyHistoryManager.getTestItemData(tmp.context);
                }
				// The save also runs when nothing was replaced, so a full answer overwrites the
				// stored copy.
				BuyHistoryManager.save(tmp.context, tmp.catalogs);
				tmp.view.updateList();
			} else {
				boolean loginOverTime = AccountManager
						.isLoginOvertime(tmp.context, r);
				if (loginOverTime) {
					tmp.view.toLogin();
				}
				tmp.view.showTip(r.getMsg());
			}
		}
	}
	
}
