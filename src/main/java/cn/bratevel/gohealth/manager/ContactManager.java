package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.bratevel.gohealth.base.ContactLoadListener;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.AdContactResponse;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The logged-in user's doctor contacts: GET /v3/contacts answers {contacts: [..], total, version},
 * which replaces the user's contacts in the local database.
 */
public class ContactManager {

    public static final String API_CONTACTS = "/v3/contacts";
    /** Sent in the app's process once the local contacts changed (ChatActivity and DoctorDetailActivity listen). */
    public static final String ACTION_CONTACTS_UPDATED = "action_update_contact";

    /**
     * Hands the refresh to GohealthService instead of sending the request from the caller.
     */
    public static void getUpdateContactListFromServices(Context context) {
        GohealthService.startServiceWithAction(context, GohealthService.ACTION_UPDATE_CONTACT);
    }

    /**
     * Loads the contacts into the database. listener (may be null) hears the outcome; without a
     * logged-in user nothing is sent and null is returned.
     */
    public static HttpRequest getContactListToDB(final Context context, final ContactLoadListener listener) {
        final User user = GoHealthApplication.getInstance().getCurrentUser();
        if (user == null) {
            if (listener != null) {
                listener.onHandleFailed();
            }
            return null;
        }
        HttpRequest request = new HttpRequest(context, API_CONTACTS);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
            }

            @Override
            public void requestDidSuccessful(Response response) {
                AdContactResponse result = JsonUtils.fromJson(response.getResult().toString(), AdContactResponse.class);
                List<ADContact> contacts = result == null || result.getContacts() == null
                        ? new ArrayList<ADContact>() : result.getContacts();
                ADContactDAO dao = new ADContactDAO(context);
                Set<String> ids = new HashSet<String>();
                for (ADContact contact : contacts) {
                    contact.setUser(user);
                    dao.saveOrUpdate(contact);
                    ids.add(contact.getContactId());
                }
                // Contacts the server no longer lists are removed.
                for (ADContact local : dao.findAll(user.getId())) {
                    if (!ids.contains(local.getContactId())) {
                        dao.delete(local);
                    }
                }
                notifyUpdated(context);
                if (listener != null) {
                    listener.onHandleSuccess();
                }
            }

            @Override
            public void requestDidError(Response response) {
                if (listener != null) {
                    listener.onHandleFailed();
                }
            }
        });
        request.startGetRequest();
        return request;
    }

    /**
     * Removes a contact the user deleted from the local database.
     */
    public static void deleteContactFromDB(Context context, ADContact contact) {
        if (contact == null) {
            return;
        }
        new ADContactDAO(context).delete(contact);
        notifyUpdated(context);
    }

    private static void notifyUpdated(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CONTACTS_UPDATED));
    }
}
