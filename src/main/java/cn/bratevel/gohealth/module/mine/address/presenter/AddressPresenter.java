package cn.bratevel.gohealth.module.mine.address.presenter;

import cn.bratevel.gohealth.module.network.model.Address;

/**
 * The user's saved addresses on the server, cached like FavoriteAddressManager caches them.
 */
public interface AddressPresenter {

    void loadListData();

    void addAddress(Address address);

    void updateAddress(Address address);

    void deleteAddress(Address address);
}
