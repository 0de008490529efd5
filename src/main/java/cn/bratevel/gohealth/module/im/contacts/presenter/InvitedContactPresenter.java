/*
 * Runs the two requests of the new-contacts screen and reports to InvitedContactView. Each request
 * gets a subclass of the inner Callback, which shares starting the loading indicator and the
 * failure path, so only success handling differs. Each success stops loading before handing over
 * the parsed result.
 */
package cn.bratevel.gohealth.module.im.contacts.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.im.contacts.activity.InvitedContactView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.InviteData;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.Map;

/**
 * The doctors who invited the user: GET /v3/invites answers {invites}; accepting one is
 * POST /v3/contacts {doctorId}, answering {contact}.
 */
public class InvitedContactPresenter {

    public static final String API_INVITES = "/v3/invites";

    private final Context context;
    private final InvitedContactView view;

    public InvitedContactPresenter(Context context, InvitedContactView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Sends no params; the list comes from a GET.
     */
    public void loadInvitedList() {
        HttpRequest request = new HttpRequest(context, API_INVITES);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // A null parse result gives the view a null list.
                InviteData data = JsonUtils.fromJson(response.getResult().toString(), InviteData.class);
                view.onGetInvitedSuccess(data == null ? null : data.getInvites());
            }
        });
        request.startGetRequest();
    }

    /**
     * params must not be null, since its entries are iterated directly; each becomes a request
     * parameter before the POST starts.
     */
    public void addContacts(Map<String, Object> params) {
        HttpRequest request = new HttpRequest(context, ContactControllerImpl.API_CONTACTS);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // Reuses ContactControllerImpl.contact, so a missing contact object reaches the
                // view as null.
                view.onAddContactsSuccess(ContactControllerImpl.contact(response.getResult(), "contact"));
            }
        });
        request.startPostRequest();
    }

    /**
     * An inner class, so it can reach the enclosing presenter's view and context.
     */
    private abstract class Callback implements HttpRequest.RequestCallback {
        @Override
        public void requestDidStart() {
            view.startLoading();
        }

        @Override
        public void requestDidError(Response response) {
            view.stopLoading();
            AccountManager.isLoginOvertime(context, response);
            view.onFailed(response.getMsg(), response.getCode());
        }
    }
}
