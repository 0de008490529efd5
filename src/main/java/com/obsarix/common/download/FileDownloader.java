/*
 * start runs run on a new thread, which opens the connection, streams the body into the temp file,
 * posts progress as it goes, and ends by posting one result, finished, failed or cancelled,
 * through a handler on the main looper. cancel only sets a flag that the download thread reads
 * between buffer reads and after the loop.
 */
package com.obsarix.common.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a background thread. The data is written to "path.tmp" and
 * renamed when complete, so the target path only ever holds a whole file. Listener calls arrive on
 * the main thread.
 */
public class FileDownloader implements Runnable {

    public interface OnDownloadListener {
        /** percent is 0-100, or -1 while the total size is unknown. */
        void onProgress(Object userTag, long downloadSize, int percent);

        void onDownloadFinished(String savedPath);

        void onDownlloadFailed(String savedPath);

        void onDownlloadCancel(String savedPath);
    }

    /**
     * One handler on the main looper serves every downloader.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String savePath;
    private final Object userTag;
    private final OnDownloadListener listener;
    /**
     * Volatile so the download thread sees a cancel made on another thread.
     */
    private volatile boolean canceled;

    public FileDownloader(String url, String savePath, Object userTag, OnDownloadListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.userTag = userTag;
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "FileDownloader").start();
    }

    /** Stops the download; the listener then gets onDownlloadCancel. */
    public void cancel() {
        // Takes effect at the next read or at the check after the loop; a read that is blocked
        // delays it up to the read timeout.
        canceled = true;
    }

    @Override
    public void run() {
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Times are in milliseconds; a timeout throws and ends as a failure, or as a cancel if
            // the flag is set.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status outside 200 to 299 goes to the catch below and ends as a failure.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // -1 when the server sends no length.
            long total = conn.getContentLength();
            long done = 0;
            // -2 matches no real percent, so the first chunk always posts progress.
            int lastPercent = -2;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Computed in long to avoid overflow: 4096 of 8192 bytes gives 50; with no
                    // length it stays -1 and is posted only once.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(done, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (canceled) {
                temp.delete();
                post(3);
            } else if (temp.renameTo(target)) {
                post(1);
            } else {
                temp.delete();
                post(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partial temp file is removed so nothing half written stays behind.
            temp.delete();
            // An error after cancel is reported as a cancel.
            post(canceled ? 3 : 2);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final long done, final int percent) {
        // With no listener nothing is posted, but the download still runs.
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(userTag, done, percent);
            }
        });
    }

    /** 1 finished, 2 failed, 3 cancelled. */
    private void post(final int result) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    listener.onDownloadFinished(savePath);
                } else if (result == 2) {
                    listener.onDownlloadFailed(savePath);
                } else {
                    listener.onDownlloadCancel(savePath);
                }
            }
        });
    }
}
