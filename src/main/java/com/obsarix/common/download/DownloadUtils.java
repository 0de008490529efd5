package com.obsarix.common.download;

/**
 * Starts file downloads.
 */
public class DownloadUtils {

    /**
     * Downloads url to savePath in the background; the returned downloader can cancel it.
     */
    public static FileDownloader downloadFile(String url, String savePath,
                                              FileDownloader.OnDownloadListener listener) {
        FileDownloader downloader = new FileDownloader(url, savePath, null, listener);
        downloader.start();
        return downloader;
    }
}
