package cn.bratevel.gohealth.module.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import cn.bratevel.gohealth.module.network.model.VersionInfo;
import cn.bratevel.gohealth.module.version.VersionChecker;

import com.obsarix.common.download.DownloadHelper;
import com.obsarix.common.download.FileDownloader;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Offers the version found by VersionChecker, downloads its package and installs it.
 */
public class AppUpdater {

    /** The content provider that hands the downloaded package to the installer. */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    static AlertDialog dialog;
    static FileDownloader downloader;
    private static WeakReference<Activity> activityRef;

    /**
     * Shows the version's remarks with an update button, which downloads the package
     * (callback hears the download), and a refuse button, which reports onDownlloadCancel. Does
     * nothing without a checked version or while the dialog shows.
     */
    public static void showUpdateNotificationDialog(final Activity activity,
                                                    final DownloadHelper.DownloadCallback callback) {
        final VersionInfo info = VersionChecker.getVersionInfo();
        if (info == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        activityRef = new WeakReference<Activity>(activity);
        String remark = info.getRemark() == null ? "" : info.getRemark().replace("\\n", "\n");
        dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersion())
                .setMessage(remark)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        downloader = DownloadHelper.download(activity.getApplicationContext(),
                                info.getRepository(), info.getVersion(), callback);
                    }
                })
                .setNegativeButton(info.isForceUpdate() ? "退出应用" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDownlloadCancel(null);
                    }
                })
                .show();
    }

    /**
     * The user refused the update: a forced one closes the app's screens.
     */
    public static void onCancel() {
        VersionInfo info = VersionChecker.getVersionInfo();
        Activity activity = activityRef == null ? null : activityRef.get();
        if (info != null && info.isForceUpdate() && activity != null) {
            activity.finishAffinity();
        }
    }

    /**
     * Hands the downloaded package to the system installer.
     */
    public static void installAPK(Context context, String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
        } catch (IllegalArgumentException e) {
            // No provider covers the file: older systems still take a file uri.
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
