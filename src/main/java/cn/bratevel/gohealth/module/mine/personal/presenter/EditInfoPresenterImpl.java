/*
 * Sends the edit screen's avatar upload and profile change through one shared routine. It copies
 * the caller's map into request parameters and reports back to EditMineInfoView. The HTTP method
 * passed along also decides how a success is read: a POST answer yields the uploaded file's URL,
 * and any other yields the parsed user. Loading is shown at the start and hidden on either
 * outcome.
 */
package cn.bratevel.gohealth.module.mine.personal.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.mine.personal.activity.EditMineInfoView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.UserResponse;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.android.volley.Request.Method;

import org.json.JSONObject;

import java.util.Map;

/**
 * Uploads the avatar with POST /v2/files {ext, base64File} (answer {file: {id, url}}), then
 * changes the profile with PATCH /v2/users/{userId} (answer {sessionToken?, user}). A 401 answer
 * ends the local session.
 */
public class EditInfoPresenterImpl implements EditInfoPresenter {

    private final Context context;
    private final EditMineInfoView view;

    public EditInfoPresenterImpl(Context context, EditMineInfoView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void uploadAvatar(Map<String, Object> params) {
        HttpRequest request = new HttpRequest(context, "/v2/files");
        send(request, params, Method.POST);
    }

    @Override
    public void updateUserInfo(String userId, Map<String, Object> params) {
        HttpRequest request = new HttpRequest(context, String.format("/v2/users/%s", userId));
        send(request, params, Method.PATCH);
    }

    private void send(HttpRequest request, Map<String, Object> params, final int method) {
        // Every entry becomes a parameter, so params must not be null; a null map throws
        // NullPointerException here.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                // Only uploadAvatar sends POST, so this branch is the upload and the other branch
                // is the profile change.
                if (method == Method.POST) {
                    JSONObject file = response.getResult().optJSONObject("file");
                    // A missing file object or url reaches the view as null, not as an empty
                    // string.
                    view.onUploadSuccess(file == null ? null : file.optString("url", null));
                } else {
                    UserResponse res = JsonUtils.fromJson(response.getResult().toString(), UserResponse.class);
                    if (res == null) {
                        // A body that does not parse still gives the view an empty UserResponse,
                        // never null.
                        res = new UserResponse();
                    }
                    view.onUpdateUserInfoSuccess(res);
                }
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                AccountManager.isLoginOvertime(context, response);
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.requestWithMethod(method);
    }
}
