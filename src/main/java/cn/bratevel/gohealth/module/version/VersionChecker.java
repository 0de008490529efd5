package cn.bratevel.gohealth.module.version;

import android.content.Context;

import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.VersionInfo;
import cn.bratevel.gohealth.update.UpdateChecker;
import cn.bratevel.gohealth.utils.AppUtil;
import cn.bratevel.gohealth.utils.JsonUtils;

/**
 * Asks the server for the latest app version (GET /v3/app_versions; the basic params name the
 * platform, osType=Android) and compares it with the installed one. The result stays in
 * needUpdate and getVersionInfo(), and in UpdateChecker for the update screens.
 */
public class VersionChecker {

    public static final String API_APP_VERSION = "/v3/app_versions";

    /** True when the last answered check found a newer version than the installed one. */
    public static boolean needUpdate;

    public interface VersionCheckCallback {
        void onCheckedVersion();

        void onFailed();
    }

    public static VersionInfo getVersionInfo() {
        return UpdateChecker.versionInfo;
    }

    public static HttpRequest checkVersion(final Context context, final VersionCheckCallback callback) {
        HttpRequest request = new HttpRequest(context, API_APP_VERSION);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
            }

            @Override
            public void requestDidSuccessful(Response response) {
                VersionInfo info = JsonUtils.fromJson(response.getResult().toString(), VersionInfo.class);
                if (info == null || info.getVersion() == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                needUpdate = isNewer(info.getVersion(), AppUtil.getVersion(context));
                UpdateChecker.versionInfo = info;
                UpdateChecker.hasNewVersion = needUpdate;
                UpdateChecker.lastCheckTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onCheckedVersion();
                }
            }

            @Override
            public void requestDidError(Response response) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        request.startGetRequest();
        return request;
    }

    /**
     * Compares dotted version names part by part as numbers: "1.10" is newer than "1.9", and
     * "1.2.1" newer than "1.2". A part that is not a number counts as 0.
     */
    static boolean isNewer(String latest, String installed) {
        if (installed == null) {
            return true;
        }
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
