/*
 * Keeps one shared instance bound to the application context; each getInstance call replaces its
 * user. handleSendMsg routes a message whose media url names an existing local file through
 * upload, which posts the file, stores the returned url in the message and then sends it; any
 * other message is sent directly. send hands the message to the application's message monitor, or
 * to a lazily made IMManagerWrap when there is none, and gives the result to onValidate.
 */
package cn.bratevel.gohealth.module.im.manager;

import android.content.Context;
import android.util.Base64;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.network.MultipartPostRequest;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the messages a chat screen has built and stored. A media message whose url is still a
 * local file is uploaded first (the app's file upload, as base64) and goes out with the returned
 * url. It also marks a session as read and tells the peer.
 */
public class ImManager {

    /**
     * onProgress reports an upload (data is the message, progress 0 or 100); onValidate gets the
     * invite notice built when the peer is no friend yet, else null, once the send is settled.
     */
    public interface ImMessageCallback {
        void onProgress(Object data, long id, int progress);

        void onValidate(ADMessage msg);
    }

    private static ImManager instance;

    private Context context;
    private User user;
    private IMManagerWrap wrap;

    private ImManager(Context context, User user) {
        this.context = context.getApplicationContext();
        this.user = user;
    }

    /**
     * Synchronized so two first calls cannot make two instances; later calls ignore their context
     * and only update the user.
     */
    public static synchronized ImManager getInstance(Context context, User user) {
        if (instance == null) {
            instance = new ImManager(context, user);
        } else {
            instance.user = user;
        }
        return instance;
    }

    public void handleSendMsg(ADMessage msg, ImMessageCallback callback) {
        ADMedia media = msg.getMediaObject();
        // Only MEDIA messages whose url is an existing regular file are uploaded; a remote url
        // fails isFile and the message is sent as it is.
        if (msg.getMessageType() == ADMessageType.MEDIA && media != null && media.getUrl() != null
                && new File(media.getUrl()).isFile()) {
            upload(msg, callback);
        } else {
            send(msg, callback);
        }
    }

    /**
     * Image and video sends take the same path as any other message.
     */
    public void handleSendImageMsg(ADMessage msg, ImMessageCallback callback) {
        handleSendMsg(msg, callback);
    }

    public void handleSendVideoMsg(ADMessage msg, ImMessageCallback callback) {
        handleSendMsg(msg, callback);
    }

    /**
     * Marks the session's received messages read, clears its unread count and sends the peer a
     * READ for them.
     */
    public void updateReadedMsgCount(int sessionId) {
        ADSessionDAO sessionDao = new ADSessionDAO(context);
        ADSession session = sessionDao.findById(sessionId);
        if (session == null) {
            return;
        }
        // The session is saved only when its count actually changes.
        if (session.getUnreadCount() != 0) {
            session.setUnreadCount(0);
            sessionDao.saveOrUpdate(session);
        }
        ADMessageDAO messageDao = new ADMessageDAO(context);
        List<ADMessage> unread = messageDao.getUnReadMsgs(sessionId, true);
        if (unread == null || unread.isEmpty()) {
            return;
        }
        for (ADMessage message : unread) {
            message.setRead(true);
            messageDao.saveOrUpdate(message);
        }
        // The READ carries the id of the last message in the returned list and the count, e.g.
        // five unread messages give the fifth one's id and 5; no callback is given.
        String lastId = unread.get(unread.size() - 1).getMessage_id();
        send(IMManager2.buildReadMessage(session, lastId, unread.size()), null);
    }

    private void send(ADMessage msg, ImMessageCallback callback) {
        IMManagerWrap monitor = GoHealthApplication.getInstance().getMessageMonitor();
        if (monitor == null) {
            // The fallback wrap is made once and kept for later sends.
            if (wrap == null) {
                wrap = new IMManagerWrap(context);
            }
            monitor = wrap;
        }
        ADMessage invite = monitor.send(msg, user);
        if (callback != null) {
            callback.onValidate(invite);
        }
    }

    private void upload(final ADMessage msg, final ImMessageCallback callback) {
        final ADMedia media = msg.getMediaObject();
        File file = new File(media.getUrl());
        // A file that cannot be read marks the message failed without any network call.
        byte[] bytes = IMManager2.readFile(file);
        if (bytes == null) {
            uploadFailed(msg, callback);
            return;
        }
        String name = file.getName();
        HashMap<String, String> params = RequestUtils.getBasicParams(context);
        // The extension is the text after the last dot, e.g. photo.jpg gives jpg; a name with no
        // dot gives the whole name, since lastIndexOf returns -1.
        params.put("ext", name.substring(name.lastIndexOf('.') + 1));
        // NO_WRAP keeps the base64 text on one line.
        params.put("base64File", Base64.encodeToString(bytes, Base64.NO_WRAP));
        if (callback != null) {
            // Progress 0 is reported before the request; 100 only after the new url is saved.
            callback.onProgress(msg, 0, 0);
        }
        RequestManager.go(new MultipartPostRequest(ApiUrls.URL_UPLOAD_FILE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String url = null;
                try {
                    // {code, msg, data: {file: {url}}}, as PostPictureRespose reads it
                    url = new JSONObject(response).getJSONObject("data").getJSONObject("file").getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response missing that path throws JSONException and leaves url null; that or
                // an empty url counts as a failed upload.
                if (url == null || url.length() == 0) {
                    uploadFailed(msg, callback);
                    return;
                }
                // The uploaded url replaces the local path and is stored, so a later handleSendMsg
                // on this message fails the isFile check and sends without uploading again.
                media.setUrl(url);
                new ADMessageDAO(context).saveOrUpdate(msg);
                if (callback != null) {
                    callback.onProgress(msg, 0, 100);
                }
                send(msg, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                uploadFailed(msg, callback);
            }
        }));
    }

    private void uploadFailed(ADMessage msg, ImMessageCallback callback) {
        // The failure is stored, and onValidate(null) settles the send just as a send that built
        // no invite does.
        msg.setSendState(ADMessage.STATE_SEND_ERROR);
        new ADMessageDAO(context).saveOrUpdate(msg);
        if (callback != null) {
            callback.onValidate(null);
        }
    }
}
