/*
 * Background service that downloads an app package from the URL in its start intent and hands the
 * saved file to AppUpdater.installAPK, stopping itself when the download finishes, fails or is
 * cancelled. The downloader field is its only state: while it is set, further starts are ignored,
 * and onDestroy cancels it.
 */
package cn.bratevel.gohealth.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.bratevel.gohealth.module.update.AppUpdater;

import com.obsarix.common.download.DownloadHelper;
import com.obsarix.common.download.FileDownloader;
import com.obsarix.util.ToastUtils;

/**
 * Downloads the new app package from the repository URL in the background and starts its
 * installation when the download completes. A second start while downloading is ignored.
 */
public class UpdateService extends Service {

    private static final String EXTRA_URL = "repository";

    private FileDownloader downloader;

    /**
     * Only builds the intent; the caller must still pass it to startService.
     */
    public static Intent startUpdateService(Context context, String repository) {
        return new Intent(context, UpdateService.class).putExtra(EXTRA_URL, repository);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is guarded, so it is treated like a start without a URL.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        // A running download wins: a second start, even with a different URL, changes nothing.
        if (downloader == null && !TextUtils.isEmpty(url)) {
            downloader = DownloadHelper.download(this, url, null, new DownloadHelper.DownloadCallback() {
                @Override
                public void onProgress(Object tag, long downloadSize, int percent) {
                }

                @Override
                public void onDownloadFinished(String savedPath) {
                    // The application context is used because the service stops right after this
                    // call.
                    AppUpdater.installAPK(getApplicationContext(), savedPath);
                    stopSelf();
                }

                @Override
                public void onDownlloadFailed(String savedPath) {
                    ToastUtils.showNewToast(getApplicationContext(), "更新失败，请检查网络是否可用");
                    stopSelf();
                }

                @Override
                public void onDownlloadCancel(String savedPath) {
                    stopSelf();
                }
            });
        } else if (downloader == null) {
            // Nothing to download and nothing running, so the service ends at once instead of
            // idling.
            stopSelf();
        }
        // If the system kills the service it is not restarted, so an interrupted download is not
        // resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling here also ends a download still running when the service is stopped from
        // outside.
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
