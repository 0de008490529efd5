/*
 * Saves an image fetched from a URL to a given directory and file name, then reports the file's
 * absolute path. downPicFromNetAndStore hands the path and callback to an ImageSaver and starts an
 * ImageDownloadTask with the URL. getThreadPool lazily builds a two-thread pool, and cancelTask
 * shuts that pool down.
 */
package cn.bratevel.gohealth.utils.loadImage;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownLoader {

    private ExecutorService threadPool = null;
    private ImageUtils imageUtils;

    public ImageDownLoader(Context context) {
        imageUtils = new ImageUtils(context);
    }

    public ExecutorService getThreadPool() {
        // 使用单例模式获取线程池
        if (threadPool == null) {
            // The lock is on ExecutorService.class, so every instance shares it, along with any
            // other code that locks that class.
            synchronized (ExecutorService.class) {
                if (threadPool == null) {
                    threadPool = Executors.newFixedThreadPool(2);
                }
            }
        }
        return threadPool;
    }

    // 异步下载图片并保存到指定路径
    public void downPicFromNetAndStore(Context context, String url,
            String filePath, String fileName, ImageSavedListener listener) {
        ImageSaver imageloadListener = new ImageSaver(this, filePath, fileName,
                listener);
        new ImageDownloadTask(imageloadListener).execute(url);

    }

    /**
     * 取消图片下载
     */
    public synchronized void cancelTask() {
        if (threadPool != null) {
            threadPool.shutdownNow();
            // Clearing the field lets a later getThreadPool call build a fresh pool, since a
            // shut-down executor accepts no new tasks.
            threadPool = null;
        }
    }

    public interface ImageSavedListener {
        void onImageLoader(String url);
    }
}
