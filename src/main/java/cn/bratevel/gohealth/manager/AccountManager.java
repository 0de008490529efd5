package cn.bratevel.gohealth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.bratevel.gohealth.NotificationHelper;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.UserResponse;
import cn.bratevel.gohealth.module.push.PushManager;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 登录状态控制
 */
public class AccountManager {

    private static  ArrayList<LoginStateListener> listeners = new ArrayList<LoginStateListener>();
    /**
     * 6 × 24 × 60 × 60 × 1000 = 518,400,000 ms, which fits in an int.
     */
    private final static int loginCheckInterval = 6 * 24 * 60 * 60 * 1000; // 距上次登录超过6天时更新session_token

    /**添加监听**/
    public static void addCallback(LoginStateListener listener){
        // A listener added twice is notified once. Listeners stay referenced until they are
        // removed or reset is called.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    /**移除监听**/
    public static void removeCallback(LoginStateListener listener){
        listeners.remove(listener);
    }

    public static boolean isLoginOvertime(Context context, BasicResponse response){
        // A null response counts as overtime without clearing anything. Only code 401 clears the
        // session and tells listeners false.
        return response == null || isLoginOvertime(context, response.getCode());
    }

    public static boolean isLoginOvertime(Context context, int code){
        boolean isLoginOvertime = true;
            if(code == 401){ // 未登录
                UserManager.cleanUserInfo(context);
                updateLoginState(false);
            }else{
                isLoginOvertime = false;
            }
        return isLoginOvertime;
    }

    /**重置所有登录监听**/
    public static void reset(){
        listeners.clear();
    }

    /**
     * 更新Session_token
     */
    public static void checkLoginState(Context context){
        long lastLoginTime = UserManager.getLastLoginTime(context);
        long now = System.currentTimeMillis();
        // A last-login time of 0 always passes this check, so a refresh is sent.
        if(now - lastLoginTime >= loginCheckInterval){
           refreshSessionToken(context);
        }
    }

    private static void refreshSessionToken(Context context){
        JsonPostRequest request = new JsonPostRequest(ApiUrls.UPDATE_SESSION_TOKEN_URL,new SessionTokenListener(context),new NoOpErrorListener());
        request.setPostContent(RequestUtils.getBasicJsonObject(context));
        RequestManager.go(request);
    }

    /**
     * 更新登录状态**/
    public static void updateLoginState(boolean isLogin){
        // Listeners run on the caller's thread in registration order. A listener must not add or
        // remove listeners from its callback while this loop runs.
        for(LoginStateListener listener:listeners){
            listener.onLoginStateChange(isLogin);
        }
    }

    /**
     * 退出登录
     */
    public static boolean logout(Context context){
    	boolean res = true;
    	// Clears local user data only and does not notify listeners. Returns false only for a null
    	// context.
    	if(context != null){
    		UserManager.cleanUserInfo(context);
			FavoriteAddressManager.clearPerference(context);
			FavoriteTesterManager.clearPerference(context);
			OrderLocalStore.clearPerference(context);
    	}else{
    		res = false;
    	}
		return res;
    }

        /**
     * Stores the logged-in user of the login reply (user and sessionToken) as the database's last
     * login user, starts the IM connection and push, and reloads the user's saved testers and
     * addresses. With isBack the screen returns RESULT_OK to the one that opened it; otherwise
     * the main screen is brought up. The coupons the reply carries (hasCoupons) go along under
     * LoginActivity.EXTRA_COUPONS for the coupon dialog.
     */
    public static void loginSuccessful(Activity activity, Response response, boolean hasCoupons, boolean isBack) {
        UserResponse res = JsonUtils.fromJson(response.getResult().toString(), UserResponse.class);
        if (res == null || res.getUser() == null) {
            return;
        }
        res.getUser().setSessionToken(res.getSessionToken());
        UserManager.updateUserInfo(activity, res);
        UserManager.updateSessionToken(activity, res.getSessionToken());
        GoHealthApplication.getInstance().logined();
        GohealthService.startServiceWithAction(activity, GohealthService.ACTION_GET_FAVORITE_TESTER);
        GohealthService.startServiceWithAction(activity, GohealthService.ACTION_GET_FAVORITE_ADDRESS);
        updateLoginState(true);
        ArrayList<Coupon> coupons = null;
        JSONArray couponArray = hasCoupons ? response.getResult().optJSONArray("coupons") : null;
        if (couponArray != null) {
            coupons = JsonUtils.fromJson(couponArray.toString(), new TypeToken<ArrayList<Coupon>>() {
            }.getType());
        }
        Intent intent = isBack ? new Intent() : new Intent(activity, MainFragmentActivity.class);
        intent.putExtra(LoginActivity.EXTRA_COUPONS, coupons);
        if (isBack) {
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Logs the user out on this device. type 102: the user asked for it; 101 and 100: the server
     * closed the IM connection (code 4000, the account was logged in elsewhere) while the app was
     * in the foreground or in the background. Local user data are cleared, the IM connection is
     * closed and push is unbound from the account; a forced logout opens the login screen in the
     * foreground or posts a notification in the background.
     */
    public static void logout(Context context, int type) {
        logout(context);
        GoHealthApplication app = GoHealthApplication.getInstance();
        if (app != null) {
            app.logout();
            app.disconnect();
        }
        PushManager.registerPushWithNotAccount(context);
        updateLoginState(false);
        if (type == 101) {
            LoginActivity.openNewTask(context, false);
        } else if (type == 100) {
            NotificationHelper.createLogoutNotification(context, "下线通知", "您的账号已在其他设备登录，请重新登录");
        }
    }

    /**登录状态监听器**/
    public interface LoginStateListener{
        void onLoginStateChange(boolean isLogin);
    }
}
