/*
 * Resolves the app's storage directories, creating them on demand, and measures and deletes their
 * contents along with the preference files kept by the record and store classes. Path getters pick
 * a base through getBaseFileDir or getDiskCacheDir, append a GoHealth or Temp subfolder and call
 * mkdirs before returning. getCacheSize sums megabytes across these locations, while cleanCache,
 * cleanTemp and cleanSharedPreference start the deletions; the last two start new threads, so they
 * return before the files are gone. Small helpers read assets and raw resources as UTF-8 text and
 * copy files through channels.
 */
package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.FavoriteAddressManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.controller.OrderLocalStore;
import cn.bratevel.gohealth.controller.PackageRecordStore;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.v2.GoLog;

import com.android.volley.toolbox.ClearCacheRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtil {

    private static final String LOG_TAG = "FileUtil";

    /**
     * 外部缓存
     */
    public static final int LOCATION_EXTERNAL_CACHE = 0;

    /**
     * Shares the value 1 with LOCATION_FILES, so getBaseFileDir resolves it to the internal files
     * directory.
     */
    public static final int LOCATION_FILES_ALT = 1;

    /**
     * 文件(非缓存)
     */
    public static final int LOCATION_FILES = 1;

    /**
     * 应用缓存最大大小40M
     */
    public static final int MAX_CACHE_BYTES = 40 * 1024 * 1024;

    /**
     * The path getters join this folder with CACHE_DIR, GOLOG_DIR or CONFIGURATION_DIR, giving for
     * example GoHealth/Cache under the chosen base directory.
     */
    private static final String APP_DIR_NAME = "GoHealth";
    private static final String CACHE_DIR = "/Cache";
    private static final String GOLOG_DIR = "/GOLog";
    private static final String CONFIGURATION_DIR = "/Configuration";

    /**
     * Subfolder under the directory from getDiskCacheDir, shared by the temp path, the disk-cache
     * lookups and CleanTemp.
     */
    public static final String TEMP_DIR_NAME = "Temp";

    // 清除偏好设置完毕
    public static final int MSG_CLEAN_DONE = 2;

    /**
     * LOCATION_EXTERNAL_CACHE falls back to the internal files directory when getExternalCacheDir
     * returns null; LOCATION_FILES and any unrecognised value go straight to the files directory.
     */
    private static File getBaseFileDir(Context context, int baseLocal) {
        switch (baseLocal) {
            case LOCATION_EXTERNAL_CACHE:
                return context.getExternalCacheDir() == null ? context.getFilesDir() : context.getExternalCacheDir();
            case LOCATION_FILES:
            default:
                return context.getFilesDir();

        }
    }

    /**
     * Builds GoHealth/Cache on the external cache (or files) base, creating missing folders and
     * logging the path on each call; the result of mkdirs is not checked.
     */
    public final static File getNetCachePath(Context context) {
        File file = new File(
                getBaseFileDir(context, LOCATION_EXTERNAL_CACHE),
                APP_DIR_NAME + CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        GoLog.e(LOG_TAG, "NetCache Path: " + file.getAbsolutePath());
        return file;
    }

    /**
     * Same directory as getNetCachePath, returned as an absolute path string.
     */
    public final static String getNetCachePathStr(Context context){
        File file = new File(
                getBaseFileDir(context, LOCATION_EXTERNAL_CACHE),
                APP_DIR_NAME + CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        GoLog.e(LOG_TAG, "NetCache Path: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public final static String getAvadarPath(Context context){
        // getTempPath runs first and creates the Temp folder, so the returned file path already
        // has its parent directory.
        return new StringBuilder(getTempPath(context)).append(File.separator).append("header_icon.jpg").toString();
    }
    public final static String getTempPath(Context context){
        // Unlike the GoHealth paths, this base comes from getDiskCacheDir, which may pick the
        // internal cache directory.
        File file = getDiskCacheDir(context, TEMP_DIR_NAME);
        if(!file.exists()){
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public final static String getGOLogPath(Context context) {
        File file = new File(
                getBaseFileDir(context, LOCATION_EXTERNAL_CACHE),
                APP_DIR_NAME + GOLOG_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        GoLog.e(LOG_TAG, "GOLog Path: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Configuration lives in the internal files directory rather than a cache, so CleanTemp does
     * not sweep it.
     */
    public final static String getConfigPath(Context context) {
        File file = new File(
                getBaseFileDir(context, LOCATION_FILES),
                APP_DIR_NAME + CONFIGURATION_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        GoLog.e(LOG_TAG, "ConfigPath Path: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Returns megabytes as a double, summing files recursively; a missing path or a directory
     * whose listing fails counts as 0. For example, a folder with a 3 MB file and a 512 KB file
     * gives 3 + 0.5 = 3.5.
     */
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    double size = 0;
                    for (File f : children) {
                        size += getDirSize(f);
                    }
                    return size;
                } else {
                    return 0;
                }
            } else {//如果是文件则直接返回其大小,以“兆”为单位
                return (double) file.length() / 1024 / 1024;
            }
        } else {
            return 0;
        }
    }

    public static void cleanCache(Context context, Runnable runnable) {
        // The runnable is handed to Volley's ClearCacheRequest for the shared request queue's
        // cache, so it is tied to that clear only; the temp and network-cache deletion started
        // next runs on its own thread and is not awaited.
        RequestManager.go(new ClearCacheRequest(RequestManager.getRequestQueue().getCache(), runnable));
        cleanTemp(context);
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8; an exception
     * before decoding leaves the empty string as the result.
     */
    public static String getFromAssets(String fileName, Context c) {
        String Result = "";
        try {
            InputStream in = c.getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            Result = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Same single-read UTF-8 approach as getFromAssets, applied to a raw resource id.
     */
    public static String getFromRaw(int resId, Context c) {
        String Result = "";
        try {
            InputStream in = c.getResources().openRawResource(resId);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            Result = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Totals megabytes from getDirSize over the network cache, the Temp folder and the preference
     * paths of nine record and store classes. Calling the path getters also creates the cache and
     * Temp folders if missing. ShopCarManager is cleared by PrefsCleaner but not counted here.
     */
    public static double getCacheSize(Context context) {
        //网络缓存
        double total = getDirSize(new File(FileUtil.getNetCachePathStr(context)));
        //临时文件
        total += getDirSize(new File(FileUtil.getTempPath(context)));
        //地址缓存
        total += getDirSize(new File(AddressRecordManager.getPerferencePath(context)));
        total += getDirSize(new File(ContactRecordManager.getPerferencePath(context)));
        total += getDirSize(new File(PackageRecordStore.getPerferencePath(context)));
        total += getDirSize(new File(FavoriteAddressManager.getPerferencePath(context)));
        total += getDirSize(new File(FavoriteTesterManager.getPerferencePath(context)));

        total += getDirSize(new File(OrderLocalStore.getPerferencePath(context)));
        total += getDirSize(new File(LocalTesterManager.getPerferencePath(context)));
        total += getDirSize(new File(BuyHistoryManager.getPerferencePath(context)));
        total += getDirSize(new File(CustomProductConfig.getPerferencePath(context)));

        return total;
    }

    public static void cleanTemp(Context context){
        CleanTemp cleanTemp = new CleanTemp(context);
        // start returns at once; the deletion finishes later on the CleanTemp thread.
        cleanTemp.start();
    }

    /**
     * 删除目录下的所有文件
     * @param dir 文件路径
     * @param recursion true时连同目录本身一起删除
     */
    public static void deleteFiles(File dir, boolean recursion){
        if (dir == null || !dir.exists()) return;
        if(dir.isDirectory()){
            File[] files = dir.listFiles();
            if(files != null){
                for (File f : files) {
                    deleteFiles(f,recursion);
                }
            }
            // Files are always deleted; the flag only decides whether directories themselves go.
            // With false, dir/a.txt and dir/sub/b.txt are removed while dir and the now empty
            // dir/sub stay, because the flag is passed down unchanged.
            if(recursion) {
                dir.delete();
            }
        }else{
            dir.delete();
        }
    }

    /**
     * 获取文件夹大小
     */
    public static long getTotalSizeOfFilesInDir(final File f) {
        // Returns bytes as a long, unlike getDirSize's megabytes; a path that is neither a file
        // nor a listable directory adds 0.
        long size = 0;
        if (f.isFile()) {
            size += f.length();
        }else{
            File[] files = f.listFiles();
            if(files != null){
                for (File sub : files) {
                    size += getTotalSizeOfFilesInDir(sub);
                }
            }
        }
        return size;
    }

    /**
     * 文件拷贝(使用通道实现)
     */
    public static void fileChannelCopy(File source,File desc) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(desc);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            // Copies size bytes from position 0 in one transferTo call into desc, which the
            // FileOutputStream above creates or truncates; errors are printed, not thrown.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片TEMP的路径 如果没有文件就会返回NULL
     */
    public static String getDiskCacheFilePath(Context context, String cacheKey) {
        if (context == null || cacheKey == null) return null;
        String cachePath = getDiskCacheDir(context, TEMP_DIR_NAME).getAbsolutePath();
        // Looks for the key with a .0 suffix inside the Temp folder and returns the path only when
        // that file exists.
        File file = new File(cachePath + File.separator + cacheKey + ".0");
        if(file.exists()){
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * TEMP下的文件 context或cacheKey为NULL时返回NULL
     */
    public static File getDiskCacheFile(Context context, String cacheKey) {
        File file = null;
        if (context == null || cacheKey == null) return null;
        String cachePath = getDiskCacheDir(context, TEMP_DIR_NAME).getAbsolutePath();
        // Unlike getDiskCacheFilePath, no .0 suffix is added and existence is not checked, so the
        // returned File may not exist yet.
        file = new File(cachePath + File.separator + cacheKey);
        return file;
    }

    /**
     * @return temp路径/uniqueName
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        if (context == null) return null;
        String cachePath;
        // The internal cache is used when external storage is unmounted and removable, or when
        // getExternalCacheDir returns null; otherwise the external cache is used. A null
        // uniqueName returns the base directory itself, and nothing here creates folders.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else if (context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            // 外部缓存不可用时退回内部缓存
            cachePath = context.getCacheDir().getPath();
        }
        if(uniqueName == null){
            return new File(cachePath);
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public static void cleanSharedPreference(Context context, Handler handler){
        // handler receives MSG_CLEAN_DONE from the worker thread once every store has been
        // cleared.
        PrefsCleaner prefsCleaner = new PrefsCleaner(context,handler);
        prefsCleaner.start();
    }

    /**
     * 清除本地偏好设置
     */
    public static class PrefsCleaner extends Thread{
        Context context;
        Handler handler;
        public PrefsCleaner(Context context, Handler handler){
            this.context = context;
            this.handler = handler;
        }
        @Override
        public void run() {
            // Clears each store in turn; an exception from any of them ends the thread before
            // MSG_CLEAN_DONE is sent.
            AddressRecordManager.clearPerference(context);
            ContactRecordManager.clearPerference(context);
            PackageRecordStore.clearPerference(context);
            FavoriteAddressManager.clearPerference(context);
            FavoriteTesterManager.clearPerference(context);
            OrderLocalStore.clearPerference(context);
            LocalTesterManager.clearPerference(context);
            BuyHistoryManager.clearPerference(context);
            ShopCarManager.clearPerference(context);
            CustomProductConfig.clearPerference(context);
            handler.sendEmptyMessage(MSG_CLEAN_DONE);
        }
    }

    public static class CleanTemp extends Thread{
        Context context;
        public CleanTemp(Context context){
            this.context = context;
        }

        @Override
        public void run() {
            // Passing false empties the Temp and network-cache folders but keeps the folders
            // themselves, and getNetCachePathStr recreates its folder if it was missing.
            FileUtil.deleteFiles(FileUtil.getDiskCacheDir(context, FileUtil.TEMP_DIR_NAME), false);
            FileUtil.deleteFiles(new File(FileUtil.getNetCachePathStr(context)), false);
        }
    }

}
