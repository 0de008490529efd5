/*
 * Builds outgoing WebSocket commands and turns incoming pushes into broadcasts within the app.
 * Each outgoing message is a JSON object with a "cmd" path and a "d" payload; when the socket is
 * down it is handed to WebSocketManager.connection, otherwise it is sent directly, and any
 * exception is swallowed. sendMsg reads a parsed WSResponse: successful service, production and
 * nurse-location pushes are rebroadcast with the WSItem under "datas", while a 401 ends in a
 * logged-out broadcast.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.Intent;

import cn.bratevel.gohealth.module.network.model.WSItem;
import cn.bratevel.gohealth.responese.WSResponse;
import cn.bratevel.gohealth.v2.GoLog;

import org.json.JSONObject;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.UserManager;

public class WsMessages {

    /**
     * 登录状态下通过websocket上报用户会话
     * @param context
     */
    public static void wsUserState(Context context) {

        // Nothing is sent when no user is logged in.
        boolean isUserLogin = UserManager.isUserLogin(context);

        try {
            if (isUserLogin) {
                String sessionId_ = UserManager.getSessionoken(context);
                JSONObject json = new JSONObject();
                json.put("cmd", "/user/login");
                // The login payload is the session token string itself, unlike the nurse commands,
                // whose "d" is a nested object holding "nurseId".
                json.put("d", sessionId_);
                String textMessage = json.toString();
                if (!WebSocketManager.isConnected()) {
                    WebSocketManager.connection(context, textMessage);
                } else {
                    WebSocketManager.sendTextMessage(textMessage);
                }
                GoLog.e("sendTextMessage", textMessage);
            }
        } catch (Exception e) {
        }
        return;
    }

    /**
     * 我的护士定位监听
     * @param context
     * @param nodeId 护士id
     */
    public static void wsSubscribeNurse(Context context, String nodeId) {

        try {
            JSONObject nurse_d = new JSONObject();
            nurse_d.put("nurseId", nodeId);
            JSONObject nurse = new JSONObject();
            nurse.put("cmd", "/nurse/geo/subscribe");
            nurse.put("d", nurse_d);
            String textMessage = nurse.toString();
            if (!WebSocketManager.isConnected()) {
                WebSocketManager.connection(context, textMessage);
            } else {
                WebSocketManager.sendTextMessage(textMessage);
            }
            GoLog.e("sendTextMessage", textMessage);
        } catch (Exception e) {
        }
        return;
    }

    /**
     * 取消我的护士定位监听
     * @param context
     * @param nodeId 护士id
     */
    public static void wsUnSubscribeNurse(Context context, String nodeId) {

        try {
            JSONObject nurse_d = new JSONObject();
            nurse_d.put("nurseId", nodeId);
            JSONObject nurse = new JSONObject();
            // Same message shape as wsSubscribeNurse, differing only in the command path.
            nurse.put("cmd", "/nurse/geo/unsubscribe");
            nurse.put("d", nurse_d);
            String textMessage = nurse.toString();
            if (!WebSocketManager.isConnected()) {
                WebSocketManager.connection(context, textMessage);
            } else {
                WebSocketManager.sendTextMessage(textMessage);
            }
            GoLog.e("sendTextMessage", textMessage);
        } catch (Exception e) {
        }
        return;
    }



    protected static void broadcastLoginChanged(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.bratevel.gohealth.msg_user_login_chaned");
        // setPackage restricts delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        // This broadcast always carries login=false, since it only signals that the login was
        // lost.
        intent.putExtra("login", false);
        context.sendBroadcast(intent);
    }

    /**
     * 服务状态变化
     * @param context
     * @param wsItem
     */
    protected static void broadcastServiceChanged(Context context, WSItem wsItem) {
        Intent intent = new Intent();
        intent.setAction("com.bratevel.gohealth.msg_service_chaned");
        intent.setPackage(context.getPackageName());
        // The WSItem travels as an Intent extra, so receivers read it back from "datas".
        intent.putExtra("datas", wsItem);
        context.sendBroadcast(intent);
    }

    /**
     * 产品变更
     * @param context
     */
    protected static void broadcastProductionChanged(Context context, WSItem wsItem) {
        Intent intent = new Intent();
        intent.setAction("com.bratevel.gohealth.msg_production_chaned");
        intent.setPackage(context.getPackageName());
        intent.putExtra("datas", wsItem);
        context.sendBroadcast(intent);
    }

    /**
     * 护士地址变更推送
     * @param context
     */
    protected static void broadcastNurseGeoChanged(Context context, WSItem wsItem) {
        Intent intent = new Intent();
        intent.setAction("com.bratevel.gohealth.msg_nurse_geo_chaned");
        intent.setPackage(context.getPackageName());
        intent.putExtra("datas", wsItem);
        context.sendBroadcast(intent);
    }

    /**
     * 解析websocket推送消息
     * @param context
     * @param response
     */
    public static void sendMsg(Context context, WSResponse response){

        // Commands other than the three listed are ignored, as are error responses with any code
        // other than 401.
        if(response.isOk()){
            String wsCMD = response.getCmd();
            WSItem wsItem = response.getD();
            if("/service/msg".equals(wsCMD)){
                broadcastServiceChanged(context, wsItem);
            } else if("/production/msg".equals(wsCMD)){
                broadcastProductionChanged(context, wsItem);
            } else if("/nurse/geo/subscribe".equals(wsCMD)){
                broadcastNurseGeoChanged(context, wsItem);
            }
        } else {
            if(response.getCode() == 401){ // 服务器返回登录失效
               // AccountManager handles the expired session first; only then are listeners told
               // the login is gone.
               AccountManager.isLoginOvertime(context, response);
                broadcastLoginChanged(context);
            }
        }
    }
}
