/*
 * Sets up the app process and owns the instant-messaging connection lifecycle. onCreate does its
 * setup only in one named process, then creates the connection manager, whose bind and
 * connection-state callbacks are wired in initImService; connection-state events are relayed to a
 * static listener list. logined builds the socket URI from the stored user, connects, opens the
 * message monitor and registers push. Foreground and background callbacks from
 * ActivityLifecycleHelper reconnect and disconnect. The loggedIn flag and the stored wsUri are
 * shared state: reconnect needs the flag set, and it reuses wsUri when present or rebuilds it from
 * the current user when it is empty.
 */
package cn.bratevel.gohealth.base.application;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.AppVersionManager;
import cn.bratevel.gohealth.manager.CacheManager;
import cn.bratevel.gohealth.module.bootstrap.ModuleBootstrap;
import cn.bratevel.gohealth.module.im.manager.IMManagerWrap;
import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.module.push.PushManager;
import cn.bratevel.gohealth.module.share.ShareHelper;
import cn.bratevel.gohealth.utils.MediaSizeUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;

import com.obsarix.im.service.BindListener;
import com.obsarix.im.service.ConnStateListener;
import com.obsarix.im.service.ConnectionManager;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.analytics.AnalyticsManager;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass;

import java.util.Iterator;
import java.util.LinkedList;

public class GoHealthApplication extends MultiDexApplication implements ActivityLifecycleHelper.ForegroundCallback {

    /**
     * Set in onCreate only inside the target process; getInstance() returns null in other
     * processes or before onCreate runs.
     */
    private static GoHealthApplication instance;
    private ConnectionManager imService;
    private IMManagerWrap messageMonitor;
    /**
     * Socket URI built in logined or reconnect; disconnect() sets it to null, which makes the next
     * reconnect rebuild it rather than call imService.reconnect().
     */
    private String wsUri;
    /**
     * Gates reconnect(); isLogin() does not read it and checks for a stored user instead.
     */
    private boolean loggedIn;

    /**
     * Static, so listeners outlive any one instance; they are notified in the order added,
     * duplicates are kept, and null entries are dropped during the next dispatch.
     */
    private static LinkedList<ConnStateListener> wsConnStateListeners = new LinkedList<>();

    public static GoHealthApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setup runs only in the process named "com.obsarix.android.abo". In any other process of
        // this app, instance stays null and no IM service is created.
        if (MediaSizeUtils.isTargetProcess(this, "com.obsarix.android.abo")) {
            PreferenceUtils.initCommonSharePref(this);
            initThirdPartySdks();
            instance = this;
            CacheManager.start(getApplicationContext());
            registerActivityLifecycleCallbacks(new ActivityLifecycleHelper(this));
            AppVersionManager.checkVersion(getApplicationContext());
            initImService();
        }
    }

    private void initThirdPartySdks() {
        try {
            // The second argument is true whenever the build is not a release; any exception from
            // either call is printed and swallowed so the rest of onCreate still runs.
            ModuleBootstrap.start(this, !AppConfig.isRelease());
            ShareHelper.initSharePlatform();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public User getCurrentUser() {
        // Reads from the DAO on every call, so the result reflects the latest login record and is
        // null when the DAO has none.
        UserDAO userDAO = new UserDAO(getApplicationContext());
        return userDAO.lastLoginUser();
    }

    public void setUser(User user) {
    }

    private void initImService() {
        imService = ConnectionManager.getInstance();
        imService.setBindListener(new BindListener() {
            @Override
            public void onBindSuccess() {
                Log.i("连接", "onBindSuccess:");
                // Connects on bind only if a URI is already stored, for example when logined ran
                // before the bind finished; otherwise the connection waits for logined or
                // reconnect.
                if (!TextUtils.isEmpty(wsUri)) {
                    imService.connect(wsUri);
                }
            }

            @Override
            public void onBindFailed() {
                Log.i("连接", "onBindFailed:");
            }

        });
        imService.startService(this);
        imService.setWsConnStateListener(new ConnStateListener() {
            @Override
            public void onConnect() {
                // Iterator.remove lets null entries be dropped while looping without a
                // ConcurrentModificationException.
                Iterator<ConnStateListener> iterator = wsConnStateListeners.iterator();
                while (iterator.hasNext()) {
                    ConnStateListener listener = iterator.next();
                    if(listener == null){
                        iterator.remove();
                        continue;
                    }
                    listener.onConnect();
                }
            }

            @Override
            public void onDisconnect(int code) {
                Iterator<ConnStateListener> iterator = wsConnStateListeners.iterator();
                while (iterator.hasNext()) {
                    ConnStateListener listener = iterator.next();
                    if(listener == null){
                        iterator.remove();
                        continue;
                    }
                    listener.onDisconnect(code);
                }
                // Listeners are told before the logout runs; the second argument differs only by
                // whether an activity is in the foreground.
                if (code == 4000) {// 断开码4000时登出
                    if(ActivityLifecycleHelper.isForeground()){
                        AccountManager.logout(getApplicationContext(), 101);
                    }else {
                        AccountManager.logout(getApplicationContext(), 100);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                Iterator<ConnStateListener> iterator = wsConnStateListeners.iterator();
                while (iterator.hasNext()) {
                    ConnStateListener listener = iterator.next();
                    if(listener == null){
                        iterator.remove();
                        continue;
                    }
                    // Errors reach listeners as a disconnect with code 1000, so listeners never
                    // see the exception itself and this path never triggers the 4000 logout.
                    listener.onDisconnect(1000);
                }
            }
        });
    }

    /**
     * Precondition: getCurrentUser() must return a user, or getId() throws NullPointerException. loggedIn
     * is set first so reconnect() is allowed. wsUri is stored before connecting so that later
     * binds and reconnects reuse it.
     */
    public void logined(){
        setLogin(true);
        User user = getCurrentUser();
        PreferenceUtils.setAccount(this, user.getId());
        wsUri = IMManagerWrap.buildWSUri(this, user.getImId());
        imService.connect(wsUri);
        // A new monitor replaces any earlier one on each call; message responses go to
        // ImMessageManager and timeouts are written back to the stored message.
        messageMonitor = new IMManagerWrap(this);
        messageMonitor.openMonitor(new ImMessageListener() {
            @Override
            public void onMessage(GhWsResponseMessageOuterClass.GhWsResponseMessage message) {
                ImMessageManager.executeResponse(message);
            }

            @Override
            public void onTimeout(String messageId) {
                ADMessageDAO dao = new ADMessageDAO(GoHealthApplication.this.getApplicationContext());
                ADMessage message = dao.findById(messageId);
                // Timeouts for IDs not in the local store are ignored and not dispatched.
                if (message != null) {
                    message.setSendState(ADMessage.STATE_SEND_TIMEOUT);
                    dao.saveOrUpdate(message);
                    ImMessageManager.dispatchTimeout(messageId);
                }
            }

        });
        PushManager.registerPush(this, user.getImId());
        ImMessageManager.startMessageThread();
        // This check must run before saveAccountId below, since a saved ID makes it non-empty.
        // Example: logout saves an empty ID, so the next login finds it empty, sends analytics
        // data once, then stores the new ID.
        if(TextUtils.isEmpty(AnalyticsManager.getAccountId(this))){
            AnalyticsManager.sendAnalyticsData(this);
        }
        AnalyticsManager.saveAccountId(this, user.getId());
        PreferenceUtils.mergerCommonData();
    }

    /**
     * Only clears the flag and the stored account IDs; the socket is closed separately through
     * disconnect().
     */
    public void logout() {
        setLogin(false);
        AnalyticsManager.saveAccountId(this, "");
        PreferenceUtils.setAccount(this, null);
    }

    public static void addWsConnStateListener(ConnStateListener listener) {
        wsConnStateListeners.add(listener);
    }

    public static void removeWsConnStateListener(ConnStateListener listener){
        wsConnStateListeners.remove(listener);
    }

    public synchronized void reconnect(){
        // Does nothing before imService exists or while loggedIn is false.
        if(imService == null||!loggedIn){
            return;
        }
        // With an empty wsUri the URI is rebuilt from the current user and a fresh connect is
        // made, skipped when no user is stored; otherwise the manager reconnects with its existing
        // state.
        if(TextUtils.isEmpty(wsUri)){
            User user = getCurrentUser();
            if(user != null){
                wsUri = IMManagerWrap.buildWSUri(this, user.getImId());
                imService.connect(wsUri);
            }
        }else{
            imService.reconnect();
        }
    }

    public void disconnect(){
        // Clearing wsUri first also stops onBindSuccess from connecting and makes reconnect
        // rebuild the URI.
        wsUri = null;
        if(imService != null){
            imService.disconnect();
        }
    }

    public void setLogin(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLogin(){
        // Depends on the stored user, not on loggedIn, so it can be true while reconnect() still
        // returns early.
        return getCurrentUser() != null;
    }

    public IMManagerWrap getMessageMonitor() {
        return messageMonitor;
    }

    public ConnectionManager getServiceManager(){
        return imService;
    }

    @Override
    public void onForeground(Activity activity) {
        reconnect();
        AnalyticsManager.onForeground(activity);
    }

    @Override
    public void onBackground(Activity activity) {
        if(imService != null){
            // wsUri is kept here, so returning to the foreground takes the imService.reconnect()
            // branch.
            imService.disconnect();
        }
        AnalyticsManager.onBackground(activity);
    }
}
