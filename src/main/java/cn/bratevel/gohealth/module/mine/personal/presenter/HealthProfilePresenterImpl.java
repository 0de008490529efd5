/*
 * Reads, creates and replaces the user's health profile through one routine. That routine fills
 * the parameters, starts the request with the given HTTP method and reports to CompleteInfoView.
 * The method also decides which callbacks run: GET goes to the load callbacks, POST to create, and
 * PUT to update and the shared onFailed. A success parses the healthProfiles object once, for
 * whichever callback needs it.
 */
package cn.bratevel.gohealth.module.mine.personal.presenter;

import android.content.Context;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.mine.personal.activity.CompleteInfoView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.HealthProfiles;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.android.volley.Request.Method;

import org.json.JSONObject;

import java.util.Map;

/**
 * The user's health profile: GET /v3/health_profiles/{userId}, POST /v3/health_profiles,
 * PUT /v3/health_profiles/{userId}; answers carry {healthProfiles: HealthProfiles}. A 401 answer
 * ends the local session.
 */
public class HealthProfilePresenterImpl implements HealthProfilePresenter {

    private static final String PATH = "/v3/health_profiles";

    private final Context context;
    private final CompleteInfoView view;

    public HealthProfilePresenterImpl(Context context, CompleteInfoView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadHealthProfile(String userId) {
        // A load sends no parameters, so it passes a null map.
        send(new HttpRequest(context, PATH + "/" + userId), null, Method.GET);
    }

    @Override
    public void createHealthProfile(Map<String, Object> params) {
        send(new HttpRequest(context, PATH), params, Method.POST);
    }

    @Override
    public void updateHealthProfile(String userId, Map<String, Object> params) {
        send(new HttpRequest(context, PATH + "/" + userId), params, Method.PUT);
    }

    private void send(HttpRequest request, Map<String, Object> params, final int method) {
        // Null params are skipped, which lets the GET load share this routine.
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.addParam(param.getKey(), param.getValue());
            }
        }
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                JSONObject profile = response.getResult().optJSONObject("healthProfiles");
                // A missing healthProfiles object gives null, and that null reaches onLoadSuccess
                // or onCreateSuccess as it is.
                HealthProfiles profiles = profile == null ? null
                        : JsonUtils.fromJson(profile.toString(), HealthProfiles.class);
                if (method == Method.GET) {
                    view.onLoadSuccess(profiles);
                } else if (method == Method.POST) {
                    view.onCreateSuccess(profiles);
                } else {
                    view.onUpdateSuccess();
                }
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                AccountManager.isLoginOvertime(context, response);
                // A failed load has its own callback, so the screen can treat it apart from a
                // failed save. For example, a failed PUT stops loading, runs the session check and
                // then calls onFailed.
                if (method == Method.GET) {
                    view.onLoadFailed(response.getMsg(), response.getCode());
                } else {
                    view.onFailed(response.getMsg(), response.getCode());
                }
            }
        });
        request.requestWithMethod(method);
    }
}
