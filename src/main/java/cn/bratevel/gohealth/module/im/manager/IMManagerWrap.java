/*
 * Wraps one IMManager connection and adds the rules for sending. Listener setup, reconnect and
 * close pass straight through to it. send first checks the message's session and contact against
 * the local database. A message is converted and pushed only when the contact's state is 2;
 * otherwise an invite message is stored and the original is marked failed. The IMManager2 used for
 * conversion and local saving is built on first send and kept alongside currentUser.
 */
package cn.bratevel.gohealth.module.im.manager;

import android.content.Context;
import android.util.Log;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.ApiConstants;

import com.obsarix.device.DeviceUtils;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.im.service.IMManager;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass;
import com.tencent.android.tpush.XGPushConfig;

/**
 * IMManager的包装类，添加一些自己的的业务
 */
public class IMManagerWrap {

    private Context context;
    private IMManager2 messageSender;
    private IMManager imManager;
    /**
     * Set together with messageSender in send; the pair is replaced when a different User object
     * is passed.
     */
    private User currentUser;

    public IMManagerWrap(Context context) {
        this.context = context;
        imManager = new IMManager(context);
    }

    /**
     * 开启监听
     * @param messageListener 消息监听器
     */
    public void openMonitor(ImMessageListener messageListener) {
        imManager.openMonitor(messageListener);
    } 
    
    /** 
     *  手动重连事件
     */
    public void reconnect(){
        imManager.reconnect();
    }

    private void saveFailedMessage(ADMessage message) {
        // Read receipts are never stored as failed, and nothing is stored until send has built a
        // sender.
        if (messageSender == null || message.getMessageType() == ADMessageType.READ) {
            return;
        }
        message.setSendState(ADMessage.STATE_SEND_ERROR);
        messageSender.saveSendMessage(message);
    }

    public ADMessage send(ADMessage message, User user) {
        // The application is asked to reconnect on every send, before any of the checks below.
        GoHealthApplication.getInstance().reconnect();
        ADMessage failedMessage = null;
        // With no current user and none passed, the call returns null without recording the
        // message anywhere.
        if (currentUser == null) {
            if (user==null) {
                return null;
            }
        }
        // Users are compared by reference, so passing a different User object for the same account
        // still rebuilds the sender; a null user keeps the current one.
        if (messageSender == null || (user != null && currentUser != user)) {
            currentUser = user;
            messageSender = new IMManager2(context, user);
        }
        ADMessageDAO messageDao = new ADMessageDAO(context);
        ADSession session = message.getSession();
        ADSessionDAO sessionDao = new ADSessionDAO(context);
        // The session is re-read from the database by id, so a message with no session, or one
        // that was never saved, counts as an unknown session.
        ADSession seesion2 = session==null?null:sessionDao.findById(session.getSessionId());
        if (seesion2 == null) {
            // 发送失败原因：未知会话
            saveFailedMessage(message);
            return null;
        }

        ADContactDAO contactDao = new ADContactDAO(context);
        // The contact is looked up by the session's fromId within the current user's contacts.
        ADContact contact = contactDao.findByImId(seesion2.getFromId(), currentUser.getId());
        if (contact == null) {
            // 发送失败原因：未知联系人
            saveFailedMessage(message);
            return null;
        }
        // Every contact state other than 2 takes the invite path, and nothing is sent over the
        // connection.
        if (contact.getContactState() != 2) {
            if (message.getMessageType() != ADMessageType.READ) {
                message.setSendState(ADMessage.STATE_SEND_ERROR);
                // The invite is saved here and also returned, so the caller receives it as the
                // result of send.
                failedMessage = IMManager2.buildInviteMessage(seesion2, contact);
                messageDao.saveOrUpdate(failedMessage);
                saveFailedMessage(message);
            }
        } else {
            if (message.getMessageType() != ADMessageType.READ) {
                // Read receipts keep their send state; other messages are marked as started before
                // going out.
                message.setSendState(ADMessage.STATE_SEND_START);
            }
            sendRequest(messageSender.adMessageToGhWsRequestMessage(message));

        }
        // Non-null only when an invite was created; null after a send attempt, and null for a read
        // receipt to a contact not in state 2.
        return failedMessage;
    }

    private void sendRequest(GhWsRequestMessageOuterClass.GhWsRequestMessage requestMessage) {
        Log.i("聊天", "发送消息：" + requestMessage.getImMessage().toString());
        // The message is logged before it is handed to the connection, so the log lists each
        // message passed on.
        imManager.send(requestMessage);
    }
    
    /**
     * 设置消息监听
     * @param messageListener 消息监听器
     */
    public void setMessageListener(ImMessageListener messageListener) {
        imManager.setMessageListener(messageListener);
    }
    
    /**
     * 关闭监听
     */
    public void closeMonitor() {
        imManager.closeMonitor();
    }

    /**
     * Builds the socket address as the base URL plus a query string of platform, package name,
     * device id, the fixed pb format, a fixed app id, the user's imId and the push token, in that
     * order; each value is appended as it is.
     */
    public static String buildWSUri(Context context, String imId) {
        return new StringBuilder(ApiConstants.WS_BASE_URL).append("?osType=")
                                                .append("Android")
                                                .append("&bundleId=")
                                                .append(context.getPackageName())
                                                .append("&udid=")
                                                .append(DeviceUtils.getUDID(context))
                                                .append("&format=")
                                                .append("pb")
                                                .append("&appId=")
                                                .append("jinzhun")
                                                .append("&imId=")
                                                .append(imId)
                                                .append("&token=")
                                                .append(XGPushConfig.getToken(context))
                                                .toString();
    }

}
