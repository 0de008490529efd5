/*
 * Callback for a favorite-tester load on FavoriteTesterPresenter. Success rebuilds the presenter's
 * tester list from FavoriteTesterManager's stored copy and refreshes the view. Failure closes
 * loading, and tips go straight to an attached view without touching loading.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.module.network.model.Tester;

import java.util.ArrayList;

class FavoriteTesterListener implements FavoriteTesterManager.FavoriteTesterCallback {
    final FavoriteTesterPresenter presenter;

    FavoriteTesterListener(FavoriteTesterPresenter presenter) {
        this.presenter = presenter;
    }

    public void succeed() {
        // Clearing first means a null stored list leaves the presenter with no testers.
        this.presenter.testers.clear();
        ArrayList<Tester> favoriteTester = FavoriteTesterManager.getFavoriteTester(this.presenter.context);
        if(favoriteTester != null) {
            this.presenter.testers.addAll(favoriteTester);
        }

        if(this.presenter.view != null) {
            this.presenter.view.updateItems();
        }

    }

    public void failure() {
        boolean closed = this.presenter.closeLoadingIfShown();
    }

    public void shopTip(String tip) {
        if(this.presenter.view != null) {
            this.presenter.view.showTip(tip);
        }

    }
}
