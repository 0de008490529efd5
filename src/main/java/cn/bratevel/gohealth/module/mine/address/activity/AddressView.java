package cn.bratevel.gohealth.module.mine.address.activity;

import cn.bratevel.gohealth.module.network.model.Address;

import java.util.List;

/**
 * What the address presenter reports to the address screens.
 */
public interface AddressView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    void setAddressList(List<Address> adList);

    void onAddSuccess();

    void onUpdateSuccess();

    void onDeleteSuccess();
}
