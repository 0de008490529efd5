/*
 * Responses pushed by the IM server are queued by executeResponse and taken one at a time by a
 * single daemon thread. That thread stores each response through the DAOs and raises
 * notifications, then posts it to the main thread for the registered listeners. A queued response
 * is processed only after startMessageThread has been called at least once. Timeouts skip the
 * queue and go to the listeners on the caller's thread. handleXGMsg handles the offline push path,
 * and it only raises a notification.
 */
package cn.bratevel.gohealth.module.im.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.ChatSessionManager;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.im.bo.ImDoctorState;
import com.obsarix.im.bo.ImInvite;
import com.obsarix.im.bo.ImUnfriend;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.ADApplication;
import com.obsarix.persistent.po.ADApplicationAction;
import com.obsarix.persistent.po.ADApplicationType;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhImMessageObjects;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles what the IM server pushes. A message thread first stores each response (messages,
 * sessions, unread counts, confirmations, recalls, contact changes) and posts notifications, then
 * hands it to the registered listeners on the main thread, so they find it stored.
 */
public class ImMessageManager {
    private static final String TAG = "ImMessageManager";

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners inside its callback
     * without a ConcurrentModificationException.
     */
    private static final List<ImMessageListener> listeners = new CopyOnWriteArrayList<ImMessageListener>();
    /**
     * The queue is unbounded, so offer never blocks or drops anything. Responses queued before the
     * thread starts are kept and handled once it runs.
     */
    private static final LinkedBlockingQueue<GhWsResponseMessage> responses = new LinkedBlockingQueue<GhWsResponseMessage>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only under the class lock in startMessageThread.
     */
    private static Thread messageThread;

    public static void addMessageListener(ImMessageListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice still gets each
        // message only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeMessageListener(ImMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues a response for the message thread.
     */
    public static void executeResponse(GhWsResponseMessage message) {
        if (message != null) {
            // A null response is dropped here, so the message thread never receives one.
            responses.offer(message);
        }
    }

    /**
     * Runs on the calling thread, not through mainHandler as onMessage does.
     */
    public static void dispatchTimeout(String customId) {
        for (ImMessageListener listener : listeners) {
            listener.onTimeout(customId);
        }
    }

    public static synchronized void startMessageThread() {
        // Repeated calls do nothing while the thread is alive. A thread that has ended, for
        // example after an interrupt, is replaced by a new one.
        if (messageThread != null && messageThread.isAlive()) {
            return;
        }
        messageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final GhWsResponseMessage message;
                    try {
                        // Blocks until a response arrives. An interrupt ends this thread for good.
                        message = responses.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        // Any exception is logged and swallowed, so one bad response cannot stop
                        // the loop. Listeners are still told about that response even if storing
                        // it failed.
                        handle(GoHealthApplication.getInstance(), message);
                    } catch (Exception e) {
                        Log.e(TAG, "handle response", e);
                    }
                    // Posting only after handle returns means listeners find the response already
                    // stored. The message is final so the Runnable can capture it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ImMessageListener listener : listeners) {
                                listener.onMessage(message);
                            }
                        }
                    });
                }
            }
        }, "im-message");
        // As a daemon, this thread does not keep the process alive on its own.
        messageThread.setDaemon(true);
        messageThread.start();
    }

    /**
     * A push from Tencent XG while the socket is closed. Custom content with a "fromId" is a chat
     * message of that peer and notifies its session; anything else is a system message.
     */
    public static void handleXGMsg(Context context, String title, String content, String json) throws JSONException {
        // Invalid JSON throws JSONException to the caller. A missing "fromId" gives an empty
        // string, and like a missing logged-in user it leads to the system notification.
        String fromId = new JSONObject(json).optString("fromId");
        User user = new UserDAO(context).lastLoginUser();
        if (!TextUtils.isEmpty(fromId) && user != null) {
            ADSession session = IMManager2.createSessionIsNoExist(context, user.getId(), fromId);
            ChatSessionManager.notifySession(context, session, title, content);
        } else {
            ChatSessionManager.notifySystem(context, title, content);
        }
    }

    private static void handle(Context context, GhWsResponseMessage message) {
        // With no logged-in user nothing is stored, but the listeners still receive the response.
        User user = new UserDAO(context).lastLoginUser();
        if (user == null) {
            return;
        }
        // Both the type and its matching payload must be present. Any other combination is
        // ignored.
        if (message.getType() == GhImMessageObjects.MessageType.APP && message.hasApplicationMessage()) {
            handleApplication(context, user, message.getApplicationMessage());
        } else if (message.getType() == GhImMessageObjects.MessageType.IM && message.hasImMessage()) {
            handleIm(context, user, message.getImMessage(), message.getTime());
        }
    }

    private static void handleIm(Context context, User user, GhWsResponseMessage.ImMessage im, long time) {
        ADMessageDAO dao = new ADMessageDAO(context);
        GhImMessageObjects.ImMessageType type = im.getType();
        // A CONFIRM is matched to the local message by the customId we generated, not by the
        // server's id.
        if (type == GhImMessageObjects.ImMessageType.CONFIRM) {
            // The server took our message: keep its message_id, so it no longer counts as failed.
            ADMessage sent = dao.findById(im.getCustomId());
            if (sent != null) {
                sent.setMessage_id(im.getMessageId());
                sent.setSendState(ADMessage.STATE_SEND_SUCCESS);
                dao.saveOrUpdate(sent);
            }
            return;
        }
        // Read receipts are ignored. Our own messages echoed back (fromId equals the user's imId)
        // are not stored a second time.
        if (type == GhImMessageObjects.ImMessageType.READ || im.getFromId().equals(user.getImId())) {
            return;
        }
        // A recall is matched by the server's message id and only sets a flag on the stored
        // message.
        if (type == GhImMessageObjects.ImMessageType.REPEAL) {
            ADMessage target = dao.findByMessageId(im.getMessageId());
            if (target != null) {
                target.setRepeal(true);
                dao.saveOrUpdate(target);
            }
            return;
        }
        // A message already stored under its customId, as with a repeated push, is skipped, so the
        // unread count does not go up twice.
        if (dao.findById(im.getCustomId()) != null) {
            return;
        }
        ADSession session = IMManager2.createSessionIsNoExist(context, user.getId(), im.getFromId());
        // A message counts as read when its session is the one currently open. For example, with 3
        // unread in a session that is not open, the count becomes 4 and a notification is shown.
        // If the session is open, the message is saved as read and nothing else changes.
        boolean current = ChatSessionManager.getCurrChatSessionId() == session.getSessionId();
        ADMessage msg = toADMessage(im, time);
        msg.setSession(session);
        msg.setRead(current);
        dao.saveOrUpdate(msg);
        // The session's time follows the newest message received.
        session.setTimes(msg.getTimes());
        if (!current) {
            session.setUnreadCount(session.getUnreadCount() + 1);
        }
        new ADSessionDAO(context).saveOrUpdate(session);
        if (!current) {
            ADContact contact = new ADContactDAO(context).findByImId(im.getFromId(), user.getId());
            // Uses the contact's name when it has one, and otherwise a fixed "new message" title.
            String title = contact != null && !TextUtils.isEmpty(contact.getName()) ? contact.getName() : "新消息";
            ChatSessionManager.notifySession(context, session, title, describe(msg));
        }
    }

    /**
     * Copies ids, type, time and each optional part (text, media, card) into a new ADMessage. The
     * parts are independent, so one message may carry several. ADMessageType.valueOf throws if the
     * enum has no constant of that name, and the message thread's catch then logs it.
     */
    private static ADMessage toADMessage(GhWsResponseMessage.ImMessage im, long time) {
        ADMessage msg = new ADMessage();
        msg.setCustom_id(im.getCustomId());
        msg.setMessage_id(im.getMessageId());
        msg.setFrom_id(im.getFromId());
        msg.setTo_id(im.getToId());
        msg.setGroup_id(im.getGroupId());
        msg.setMessageType(ADMessageType.valueOf(im.getType().name()));
        // time is in milliseconds
        msg.setTimes(time > 0 ? new Date(time) : new Date());
        msg.setSendState(ADMessage.STATE_SEND_SUCCESS);
        if (im.hasTextObject()) {
            msg.setContent(im.getTextObject().getText());
        }
        if (im.hasMediaObject()) {
            GhImMessageObjects.ImMediaObject object = im.getMediaObject();
            ADMedia media = new ADMedia();
            media.setMediaType(ADMediaType.valueOf(object.getType().name()));
            media.setUrl(object.getUrl());
            media.setThumbnail(object.getThumbnail());
            media.setWidth(object.getWidth());
            media.setHeight(object.getHeight());
            media.setDuration(object.getDuration());
            if (object.hasData()) {
                media.setData(object.getData().toByteArray());
            }
            msg.setMediaObject(media);
        }
        if (im.hasApplicationObject()) {
            GhImMessageObjects.ImApplicationObject object = im.getApplicationObject();
            ADApplication application = new ADApplication();
            // Finds the type by numeric value. If none matches, the type stays unset; if several
            // match, the last one wins.
            for (ADApplicationType type : ADApplicationType.values()) {
                if (type.getValue() == object.getType()) {
                    application.setType(type);
                }
            }
            application.setData(object.getData().toByteArray());
            msg.setApplicationObject(application);
        }
        return msg;
    }

    /**
     * The notification text: audio and video get their own labels, and any other media type is
     * labelled as a picture. Cards get a card label, and anything else shows its text or an empty
     * string.
     */
    private static String describe(ADMessage msg) {
        if (msg.getMediaObject() != null && msg.getMediaObject().getMediaType() != null) {
            switch (msg.getMediaObject().getMediaType()) {
                case AUDIO:
                    return "[语音]";
                case VIDEO:
                    return "[视频]";
                default:
                    return "[图片]";
            }
        }
        if (msg.getApplicationObject() != null) {
            return "[卡片]";
        }
        return msg.getContent() != null ? msg.getContent() : "";
    }

    /**
     * The action number selects invite, unfriend or doctor-state handling, and any other action is
     * ignored. The data is UTF-8 JSON parsed with JsonUtils, and a null parse result means the
     * push is skipped.
     */
    private static void handleApplication(final Context context, User user, GhImMessageObjects.ApplicationObject app) {
        int action = app.getAction();
        String data = app.getData().toStringUtf8();
        ADContactDAO contactDao = new ADContactDAO(context);
        if (action == ADApplicationAction.INVITE.getValue()) {
            ImInvite invite = JsonUtils.fromJson(data, ImInvite.class);
            if (invite == null) {
                return;
            }
            // State 0 is a new invite. It is announced only if the sender is not already a contact
            // of this user.
            if (invite.getState() == 0) {
                if (contactDao.findByContactIdUserId(invite.getContactId(), user.getId()) == null) {
                    InviteNotificationManager.receiveNewInvite();
                    ChatSessionManager.notifyInvite(context);
                }
            } else {
                // An invite was answered: fetch the contacts again.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContactManager.getUpdateContactListFromServices(context);
                    }
                });
            }
        } else if (action == ADApplicationAction.UNFRIEND.getValue()) {
            ImUnfriend unfriend = JsonUtils.fromJson(data, ImUnfriend.class);
            final ADContact contact = unfriend == null ? null
                    : contactDao.findByContactIdUserId(unfriend.getContactId(), user.getId());
            if (contact != null) {
                // The contact is looked up on the message thread, but the deletion is posted to
                // the main thread. That is why the contact is final.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContactManager.deleteContactFromDB(context, contact);
                    }
                });
            }
        } else if (action == ADApplicationAction.DOCTORSTATE.getValue()) {
            ImDoctorState state = JsonUtils.fromJson(data, ImDoctorState.class);
            if (state == null) {
                return;
            }
            ADContact contact = contactDao.findByContactIdUserId(state.getDoctorId(), user.getId());
            if (contact != null) {
                // Any nonzero state means the doctor is in service.
                contact.setServiceState(state.getServiceState() != 0);
                contactDao.saveOrUpdate(contact);
            }
            // The local broadcast goes out even when no stored contact matched the doctor.
            Intent intent = new Intent("DOCTOR_STATE_CHANGE_ACTION");
            intent.putExtra("DOCTOR_STATE_EXTRA", state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
