/*
 * Holds the saved addresses shown by a FavoriteAddressView and turns row taps into edit or delete
 * actions. pullDown fills the list at once from the FavoriteAddressManager cache, then starts a
 * server load when the stored update time is zero or a day or more old. refalsh always loads from
 * the server. Load and delete results come back through FavoriteAddressListener and
 * FavoriteAddressRemoveCallback, each built with this presenter. With no view attached, changes
 * are made silently.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;
import android.text.format.DateUtils;

import cn.bratevel.gohealth.adapters.AddressAdapter;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.network.model.Address;

import java.util.ArrayList;

public class FavoriteAddressPresenter {
    Context context;
    FavoriteAddressView view;
    /**
     * The list is refilled in place and never replaced, so a list obtained earlier from getItems
     * shows the new contents after updateItems.
     */
    ArrayList<Address> addresses = new ArrayList<Address>();

    public interface FavoriteAddressView {
        void showTip(String tip);
        boolean closeLoading();
        void updateItems();
        void toLogin(AddressAdapter.AddressTag tag);
        void showLoading();
        void showDeleteDialog(AddressAdapter.AddressTag tag);
        void toEditAddress(Address address);
        void selectItem(Address address);
    }

    public FavoriteAddressPresenter(Context context) {
        this.context = context;

    }

    public void setupInterface(FavoriteAddressView favoriteAddressView) {
        this.view = favoriteAddressView;
    }

    public ArrayList<Address> getItems() {
        return addresses;
    }

    public void pullDown() {
        loadCachedAddresses();
    }

    public void refalsh() {
        refreshAddresses();
    }

    /**
     * Returns the view's closeLoading result, or true when no view is attached.
     */
    protected boolean closeLoadingIfShown() {
        if (view != null) {
            return view.closeLoading();
        }

        return true;
    }

    protected void loadCachedAddresses() {
        if (addresses != null) {
            addresses.clear();
            // 加载缓存
            ArrayList<Address> address = FavoriteAddressManager.getFavoriteAddress(context);
            if (address != null) {
                addresses.addAll(address);
            }
            if (view != null) {
                view.updateItems();
            }
        }
        // This check runs even when the cache was empty. For example, data stored 25 hours ago is
        // at least DAY_IN_MILLIS (86,400,000 ms) old, so a refresh starts, while data stored 23
        // hours ago is kept.
        long updateTime = FavoriteAddressManager.getUpdateTime(context);
        // 缓存的数据超过一天时重新加载
        if (updateTime == 0L || System.currentTimeMillis() - updateTime >= DateUtils.DAY_IN_MILLIS) {
            refreshAddresses();
        }
    }

    private void refreshAddresses() {
        FavoriteAddressManager
                .loadFavoriteAddressList(context, new FavoriteAddressListener(this));
    }

    public void onClick(AddressAdapter.AddressTag addressTag) {
        // Type 1 opens the editor for the address at the tag's position, and type 2 asks the view
        // to confirm deletion. Other types are ignored. The position must index the current list.
        switch (addressTag.type) {
            case 1:
                if(view!=null){
                    Address address = getItems().get(addressTag.position);
                    view.toEditAddress(address);
                }
                break;
            case 2:
                if (view != null) {
                    view.showDeleteDialog(addressTag);
                }
                break;
        }
    }

    /**
     * The address is looked up by position at call time, so the tag must still match the list as
     * it is now.
     */
    public void deleteItem(AddressAdapter.AddressTag addressTag) {

        if (view != null) {
            view.showLoading();
        }
        Address address = getItems().get(addressTag.position);
        // The removed Address is passed to the callback together with the presenter, so the
        // callback knows which entry the result belongs to.
        FavoriteAddressManager.deleteFavoriteAddress(context,address,new FavoriteAddressRemoveCallback(this,address));
    }
}
