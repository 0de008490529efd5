/*
 * Receives the parsed result of each ContactController request, one success method per call,
 * besides RequestCallback's loading and failure calls.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import cn.bratevel.gohealth.module.network.callback.RequestCallback;

import com.obsarix.persistent.po.ADContact;

import java.util.List;

/**
 * What ContactController tells the doctor profile screen.
 */
public interface ContactCallback extends RequestCallback {

    /**
     * data is null when the answer has no contact object.
     */
    void onGetContactsDetailSuccess(ADContact data);

    void onGetNotFriendDetailSuccess(ADContact data);

    void onInvitedSuccess(ADContact data);

    void onAddContactsSuccess(ADContact data);

    void onGetContactsListSuccess(List<ADContact> data);

    void onDeleteContactSuccess();
}
