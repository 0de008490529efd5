package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.responese.BasicResponse;
import cn.bratevel.gohealth.utils.RequestUtils;

import java.util.ArrayList;

/**
 * 登录状态控制
 */
public class LoginStateController {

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
        boolean isLoginOvertime = true;
        if(response != null){
            int code = response.getCode();
            if(code == 401){ // 未登录
                UserSessionStore.cleanUserInfo(context);
                updateLoginState(false);
            }else{
                isLoginOvertime = false;
            }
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
        long lastLoginTime = UserSessionStore.getLastLoginTime(context);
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
    		UserSessionStore.cleanUserInfo(context);
			FavoriteAddressManager.clearPerference(context);
			FavoriteTesterManager.clearPerference(context);
			OrderLocalStore.clearPerference(context);
    	}else{
    		res = false;
    	}
		return res;
    }

    /**登录状态监听器**/
    public interface LoginStateListener{
        void onLoginStateChange(boolean isLogin);
    }
}
