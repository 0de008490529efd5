/*
 * Implements ContactController by building one HttpRequest per call and passing it to send with an
 * action code naming the request. send copies any params, attaches one listener that shows and
 * hides loading and, on success, parses the JSON result by action code and calls the matching
 * ContactCallback method. Every failure takes the same path: stop loading, pass the response to
 * AccountManager.isLoginOvertime, then onFailed with its message and code.
 */
package cn.bratevel.gohealth.module.im.contacts.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiConstants;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.im.contacts.activity.ContactCallback;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.DoctorResponse;
import cn.bratevel.gohealth.module.network.model.responese.InviteData;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.android.volley.Request.Method;
import com.obsarix.persistent.po.ADContact;

import org.json.JSONObject;

import java.util.Map;

/**
 * GET /v3/contacts/{id} {contact}, GET /v3/doctors/{id} {doctor}, GET search_doctors {doctors},
 * POST /v3/contacts {doctorId} {contact}, POST invite_contact {doctorId, confirm} {invited},
 * DELETE /v3/contacts/{id}.
 */
public class ContactControllerImpl implements ContactController {

    public static final String API_CONTACTS = "/v3/contacts";
    public static final String API_DOCTORS = "/v3/doctors";

    /**
     * Action codes passed to send; the success switch dispatches on them, and DELETE falls to the
     * default branch.
     */
    private static final int DETAIL = 0;
    private static final int NOT_FRIEND = 1;
    private static final int LIST = 2;
    private static final int ADD = 3;
    private static final int INVITE = 4;
    private static final int DELETE = 5;

    private final Context context;
    private final ContactCallback callback;

    public ContactControllerImpl(Context context, ContactCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void loadContactsDetail(String contactId) {
        // The id is appended to the path, e.g. id 42 gives /v3/contacts/42.
        send(new HttpRequest(context, API_CONTACTS + "/" + contactId), null, Method.GET, DETAIL);
    }

    @Override
    public void loadNotFriendDetail(String contactId) {
        send(new HttpRequest(context, API_DOCTORS + "/" + contactId), null, Method.GET, NOT_FRIEND);
    }

    @Override
    public void loadContactsList(Map<String, Object> params) {
        send(new HttpRequest(context, ApiConstants.SEARCH_DOCTORS), params, Method.GET, LIST);
    }

    @Override
    public void addContacts(Map<String, Object> params) {
        send(new HttpRequest(context, API_CONTACTS), params, Method.POST, ADD);
    }

    @Override
    public void invited(Map<String, Object> params) {
        send(new HttpRequest(context, ApiConstants.API_INVITE_CONTACT), params, Method.POST, INVITE);
    }

    @Override
    public void deleteContacts(String contactId) {
        send(new HttpRequest(context, API_CONTACTS + "/" + contactId), null, Method.DELETE, DELETE);
    }

    /**
     * The request starts only after its params and listener are in place; a null params map adds
     * nothing.
     */
    private void send(HttpRequest request, Map<String, Object> params, int method, final int action) {
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.addParam(param.getKey(), param.getValue());
            }
        }
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                callback.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                // Loading is stopped before dispatch, so each success handler runs with the
                // indicator already hidden.
                callback.stopLoading();
                JSONObject result = response.getResult();
                switch (action) {
                case DETAIL:
                    callback.onGetContactsDetailSuccess(contact(result, "contact"));
                    break;
                case NOT_FRIEND:
                    callback.onGetNotFriendDetailSuccess(contact(result, "doctor"));
                    break;
                case LIST:
                    // The whole result is parsed; a null parse result is passed on as a null list.
                    DoctorResponse doctors = JsonUtils.fromJson(result.toString(), DoctorResponse.class);
                    callback.onGetContactsListSuccess(doctors == null ? null : doctors.getDoctors());
                    break;
                case ADD:
                    callback.onAddContactsSuccess(contact(result, "contact"));
                    break;
                case INVITE:
                    // A null parse result is passed on as a null contact.
                    InviteData data = JsonUtils.fromJson(result.toString(), InviteData.class);
                    callback.onInvitedSuccess(data == null ? null : data.getInvited());
                    break;
                default:
                    callback.onDeleteContactSuccess();
                    break;
                }
            }

            @Override
            public void requestDidError(Response response) {
                callback.stopLoading();
                AccountManager.isLoginOvertime(context, response);
                callback.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.requestWithMethod(method);
    }

    /**
     * Package-visible and static so InvitedContactPresenter parses its contact the same way; gives
     * null when result holds no object under key.
     */
    static ADContact contact(JSONObject result, String key) {
        JSONObject object = result.optJSONObject(key);
        return object == null ? null : JsonUtils.fromJson(object.toString(), ADContact.class);
    }
}
