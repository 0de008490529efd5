package com.obsarix.common.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Downloads into the app's download folder, named after the URL's last path segment (used for
 * app updates).
 */
public class DownloadHelper {

    /** Callback of a download; the same events as FileDownloader.OnDownloadListener. */
    public interface DownloadCallback extends FileDownloader.OnDownloadListener {
    }

    /**
     * Starts downloading url to getDownloadPath(context, url); tag comes back in onProgress.
     */
    public static FileDownloader download(Context context, String url, Object tag,
                                          DownloadCallback callback) {
        FileDownloader downloader = new FileDownloader(url, getDownloadPath(context, url), tag,
                callback);
        downloader.start();
        return downloader;
    }

    /** Where download(context, url, ...) saves the file. */
    public static String getDownloadPath(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download_" + Math.abs(url.hashCode());
        }
        return new File(dir, name).getAbsolutePath();
    }
}
