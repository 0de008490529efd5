/*
 * Callback for a favorite-address load on FavoriteAddressPresenter. On success the presenter's
 * address list is rebuilt from FavoriteAddressManager's stored copy and the view is refreshed. A
 * failure only closes loading, and a tip is shown only when closeLoadingIfShown returns false and
 * a view is attached.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.network.model.Address;

import java.util.ArrayList;

class FavoriteAddressListener implements FavoriteAddressManager.Callback {
    final FavoriteAddressPresenter presenter;

    FavoriteAddressListener(FavoriteAddressPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The list is cleared first, so a null stored list leaves the presenter with no addresses.
     */
    public void succeed() {
        this.presenter.addresses.clear();
        ArrayList<Address> favoriteAddress = FavoriteAddressManager.getFavoriteAddress(this.presenter.context);
        if(favoriteAddress != null) {
            this.presenter.addresses.addAll(favoriteAddress);
        }

        if(this.presenter.view != null) {
            this.presenter.view.updateItems();
        }

    }

    public void failure() {
        boolean closed = this.presenter.closeLoadingIfShown();
    }

    public void shopTip(String tip) {
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed && this.presenter.view != null) {
            this.presenter.view.showTip(tip);
        }

    }
}
