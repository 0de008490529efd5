/*
 * Callback for removing one favorite address through FavoriteAddressManager. Every outcome first
 * calls closeLoadingIfShown, and only when it returns false does success drop the address from the
 * presenter's list and refresh the view, or does a tip get shown.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.network.model.Address;

class FavoriteAddressRemoveCallback implements FavoriteAddressManager.Callback {
    final FavoriteAddressPresenter presenter;
    private final Address address;

    FavoriteAddressRemoveCallback(FavoriteAddressPresenter presenter, Address address) {
        this.presenter = presenter;
        this.address = address;
    }

    public void succeed() {
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
            // List.remove matches with equals, so nothing is removed unless the constructor's
            // Address equals an element of the list.
            this.presenter.addresses.remove(this.address);
            if(this.presenter.view != null) {
                this.presenter.view.updateItems();
            }
        }

    }

    public void failure() {
        boolean closed = this.presenter.closeLoadingIfShown();
    }

    public void shopTip(String tip) {
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
            this.presenter.view.showTip(tip);
        }

    }
}
