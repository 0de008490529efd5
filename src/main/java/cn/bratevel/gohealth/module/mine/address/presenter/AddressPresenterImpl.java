/*
 * Each operation builds an HttpRequest for the context and attaches an anonymous subclass of the
 * inner Callback. That subclass supplies the shared start and error handling, so only the success
 * handler differs between list (GET), add (POST), update (PUT) and delete (DELETE). On success the
 * FavoriteAddressManager cache is written before the view is told, so the cache already holds the
 * change when setAddressList, onAddSuccess, onUpdateSuccess or onDeleteSuccess runs.
 */
package cn.bratevel.gohealth.module.mine.address.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.module.mine.address.activity.AddressView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.responese.UserAddresses;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.ArrayList;

/**
 * Lists, adds, changes and deletes the saved addresses (/v2/user_addresses). Each answer also
 * updates the FAVORITE_ADDRESS cache of FavoriteAddressManager. The view may be null (a sync from
 * GohealthService).
 */
public class AddressPresenterImpl implements AddressPresenter {
    private static final String PATH_LIST = "/v2/user_addresses";
    /**
     * String.format fills %s with the address id, e.g. id 42 gives /v2/user_addresses/42; update
     * and delete use this path, list and add use PATH_LIST.
     */
    private static final String PATH_ITEM = "/v2/user_addresses/%s";

    private Context context;
    /**
     * May be null; every use in this class checks it first.
     */
    private AddressView view;

    public AddressPresenterImpl(Context context, AddressView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadListData() {
        HttpRequest request = new HttpRequest(context, PATH_LIST);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                UserAddresses result = JsonUtils.fromJson(response.getResult().toString(), UserAddresses.class);
                // A missing address list in the answer becomes an empty list, so the cache and the
                // view get a list rather than null. If parsing fails entirely, result stays null,
                // the view gets a fresh empty list, and that null result is still passed to
                // saveFavoriteAddress.
                if (result != null && result.getUserAddresses() == null) {
                    result.setUserAddresses(new ArrayList<Address>());
                }
                FavoriteAddressManager.saveFavoriteAddress(context, result);
                if (view != null) {
                    view.stopLoading();
                    view.setAddressList(result == null ? new ArrayList<Address>() : result.getUserAddresses());
                }
            }
        });
        request.startGetRequest();
    }

    @Override
    public void addAddress(Address address) {
        HttpRequest request = new HttpRequest(context, PATH_LIST);
        putAddress(request, address);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // Only the userAddress object of the answer is parsed, so the cached entry is the
                // server's copy, not the Address passed in.
                Address added = JsonUtils.fromJson(response.getResult().optString("userAddress"), Address.class);
                FavoriteAddressManager.addAddrress(context, added);
                if (view != null) {
                    view.stopLoading();
                    view.onAddSuccess();
                }
            }
        });
        request.startPostRequest();
    }

    @Override
    public void updateAddress(final Address address) {
        HttpRequest request = new HttpRequest(context, String.format(PATH_ITEM, address.getId()));
        putAddress(request, address);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // Unlike add, the cache gets the caller's Address, the same object whose eight
                // fields were sent in the PUT body; nothing from the answer is read.
                saveLocal(address, false);
                if (view != null) {
                    view.stopLoading();
                    view.onUpdateSuccess();
                }
            }
        });
        request.startPutRequest();
    }

    @Override
    public void deleteAddress(final Address address) {
        // No body is added; the id in the path alone picks the entry to delete.
        HttpRequest request = new HttpRequest(context, String.format(PATH_ITEM, address.getId()));
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                saveLocal(address, true);
                if (view != null) {
                    view.stopLoading();
                    view.onDeleteSuccess();
                }
            }
        });
        request.startDeleteRequest();
    }

    /**
     * The same eight fields FavoriteAddressManager sends.
     */
    private void putAddress(HttpRequest request, Address source) {
        request.addParam("provinceId", source.getProvinceId());
        request.addParam("provinceName", source.getProvinceName());
        request.addParam("cityId", source.getCityId());
        request.addParam("cityName", source.getCityName());
        request.addParam("districtId", source.getDistrictId());
        request.addParam("districtName", source.getDistrictName());
        request.addParam("address", source.getAddress());
        request.addParam("zipCode", source.getZipCode());
    }

    /**
     * Replaces (or removes) the cached entry with the same id and writes the list back.
     */
    private void saveLocal(Address source, boolean remove) {
        ArrayList<Address> cached = FavoriteAddressManager.getFavoriteAddress(context);
        // With no cached list there is nothing to patch, and nothing is written.
        if (cached == null) {
            return;
        }
        for (int i = 0; i < cached.size(); i++) {
            // Entries with a null id never match, and only the first match changes. The break also
            // stops the loop before it reads indexes shifted by remove. If nothing matches, the
            // list is written back unchanged, so an update never inserts an entry.
            if (cached.get(i).getId() != null && cached.get(i).getId().equals(source.getId())) {
                if (remove) {
                    cached.remove(i);
                } else {
                    cached.set(i, source);
                }
                break;
            }
        }
        // The cache holds a UserAddresses wrapper, the same shape loadListData saves, so the
        // patched list is wrapped again.
        UserAddresses addresses = new UserAddresses();
        addresses.setUserAddresses(cached);
        FavoriteAddressManager.saveFavoriteAddress(context, addresses);
    }

    /**
     * Start and failure are told the same way for every request; an expired session (401) is
     * cleared by AccountManager before the failure is shown.
     */
    private abstract class Callback implements HttpRequest.RequestCallback {
        /**
         * Every request shows loading through this; each success handler calls stopLoading itself.
         */
        @Override
        public void requestDidStart() {
            if (view != null) {
                view.startLoading();
            }
        }

        @Override
        public void requestDidError(Response response) {
            AccountManager.isLoginOvertime(context, response);
            if (view != null) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        }
    }
}
