/*
 * Asks the server for a verification code by posting the phone number and code type to the code
 * endpoint. The body starts from the shared basic JSON fields and gets these two keys added.
 * RequestManager then sends it, and the outcome reaches the caller only through the supplied
 * listeners.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.network.NoOpResponseListener;
import cn.bratevel.gohealth.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码控制器
 */
public class VerifyCodeController {
    /**
     * 获取验证码
     * @param context 上下文
     * @param phone 手机号
     * @param responseListener 成功时的Response
     * @param errorListener  失败时的Response
     * @param type 验证码类型
     */
    public static void getCode(Context context,String phone,int type,NoOpResponseListener responseListener,NoOpErrorListener errorListener){
        JsonPostRequest request = new JsonPostRequest(ApiUrls.GET_CODE_URL,responseListener,errorListener);
        JSONObject jsonObject = RequestUtils.getBasicJsonObject(context);
        try {
            jsonObject.put("type",type);
            jsonObject.put("phone",phone);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // already added.
            e.printStackTrace();
        }
        request.setPostContent(jsonObject);
        RequestManager.go(request);
    }
}
