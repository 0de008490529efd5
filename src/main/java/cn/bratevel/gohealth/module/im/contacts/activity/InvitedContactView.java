/*
 * Receives InvitedContactPresenter's results, the inviting doctors and the contact made by
 * accepting one, besides RequestCallback's loading and failure calls.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import cn.bratevel.gohealth.module.network.callback.RequestCallback;

import com.obsarix.persistent.po.ADContact;

import java.util.List;

/**
 * What InvitedContactPresenter tells the new-contacts screen.
 */
public interface InvitedContactView extends RequestCallback {

    void onGetInvitedSuccess(List<ADContact> list);

    void onAddContactsSuccess(ADContact contact);
}
