/*
 * Two-level image cache for Volley's ImageLoader. Bitmaps live in an in-memory LRU bounded by byte
 * count and are also written as JPEG into a 40 MB DiskLruCache. A lookup tries memory first, then
 * decodes from disk and promotes the hit back into memory. A store goes to memory at once and to
 * disk through a background AsyncTask started from the main thread. The disk cache, application
 * context and pending-task set exist only when the first getInstance caller passed a non-null
 * Context, and disk entries are keyed by the MD5 of the URL part of the key.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.bratevel.gohealth.utils.FileUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import cn.bratevel.gohealth.v2.GoLog;

import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BitmapCache implements ImageLoader.ImageCache {
    /**
     * Every bitmap this class writes, whether to disk, to a file or to a Base64 string, is encoded
     * as JPEG at COMPRESS_QUALITY, so transparency is not kept.
     */
    private static final CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final String LOG_TAG = "VolleyBitmapCache";
    /**
     * Static, so getDiskCacheSize and deleteDiskCache can reach it without an instance; it stays
     * null when no Context was given or opening failed, and each disk operation checks for that.
     */
    private static DiskLruCache diskCache;
    private static final int COMPRESS_QUALITY = 80;
    private static Context appContext;
    private LruCache<String, Bitmap> memoryCache;// 内存缓存图片集合
    /**
     * Save tasks that have started but not finished; they are added in putRecordToDiskcache and
     * removed in onPostExecute or by cancleAllCacheTask.
     */
    private Set<DiskSaveTask> pendingTasks; //挂载的任务集合


    private BitmapCache(Context context) {
        // 获取应用程序最大可用内存
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The limit is in bytes because BitmapLruCache sizes entries by byte count; with a 256 MB
        // heap it comes to 32 MB.
        int cacheSize = (int) (maxMemory / 8);
        memoryCache = new BitmapLruCache(this, cacheSize);
        // Without a Context the disk layer is never opened, leaving diskCache and pendingTasks
        // null, so only the memory cache works.
        if (context != null) {
            appContext = context.getApplicationContext();
            initDiskCache();
        }
    }

    private static BitmapCache instance;

    /**
     * Only the Context from the first call is used; later calls get the same instance whatever
     * they pass. The second null check inside the lock stops two threads that both passed the
     * first check from each building an instance.
     */
    public static BitmapCache getInstance(Context context) { //一个应用程序对应一个实例即可
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache(context);
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bm = null;
        // A null or empty key is logged and answered with null without touching either cache.
        if (TextUtils.isEmpty(key)) {
            Log.e(LOG_TAG, "Params could not be null!");
        } else {
            bm = memoryCache.get(key); //首选内存缓存
            if (bm == null) {
                // On a memory miss the lookup falls through to disk, and getBitmapFromDiskCache
                // puts any decoded hit back into memory so the next lookup is served from there.
                bm = getBitmapFromDiskCache(key);
            }
        }
        return bm;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) { //空不需要处理
            if (memoryCache != null) {
                memoryCache.put(key, bitmap);
            }
            // The disk copy is written in the background, and only when this runs on the main
            // thread (see putRecordToDiskcache).
            putRecordToDiskcache(key, bitmap);
        }
    }

    private void initDiskCache() {
        try {
            // The task set is created before the directory and open steps, so it exists even if
            // opening the disk cache fails.
            pendingTasks = new HashSet<DiskSaveTask>();
            // 获取图片缓存路径
            File cacheDir = FileUtil.getDiskCacheDir(appContext, "Temp");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // 创建DiskLruCache实例，初始化缓存数据
            // 版本号固定为1
            // valueCount表示一个key对应多少个文件，一般为1
            // maxSize表示最多能缓存多少字节的数据
            diskCache = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024 * 4); //磁盘缓存40M
        } catch (IOException e) {
            // On failure diskCache stays null, and every later disk read or write does nothing.
            e.printStackTrace();
        }
    }


    /**
     * Decodes the stored JPEG as RGB_565 (two bytes per pixel, no alpha) and caches the result in
     * memory under the full key. It returns null on an empty key, a missing disk cache, a miss or
     * a read error, and it closes the stream in finally whenever one was opened.
     */
    public Bitmap getBitmapFromDiskCache(String key) {

        FileInputStream fileIs = null;
        try {
            Bitmap bm = null;

            // For a key such as "#W200#H100#S" followed by an image URL, only the URL is hashed,
            // so every requested size of that image shares one disk entry.
            String diskKey = hashKeyForDisk(getRealUrl(key));
            if (TextUtils.isEmpty(diskKey)) {
                return null;
            }

            DiskLruCache.Snapshot snapShot = null;
            if (diskCache != null) {
                snapShot = diskCache.get(diskKey);
            }
            if (snapShot != null) {
                // The cast relies on DiskLruCache handing out file streams;
                // decodeBitmapFromFileDescriptor needs the underlying descriptor.
                fileIs = (FileInputStream) snapShot.getInputStream(0);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            //压缩方式
            if (fileIs != null) {
                // When the key carries #W/#H/#S size tags, the image is downsampled toward that
                // size; otherwise it is decoded at full resolution.
                int wh[] = parseSizeFromKey(key);
                if (wh != null) {
                    bm = decodeBitmapFromFileDescriptor(fileIs, options, wh[0], wh[1]);
                } else {
                    bm = BitmapFactory.decodeStream(fileIs, null, options);
                }
            }
            if (bm != null) {
                putBitmapToMemoryCache(key, bm);
            }
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileIs != null) {
                try {
                    fileIs.close();
                } catch (IOException e) {

                }
            }

        }
    }

    public void putBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Android's LruCache rejects null keys and values, so these are skipped here instead of
        // throwing.
        if (key != null && bitmap != null && memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (memoryCache != null) {
                return memoryCache.get(key);
            }
        }
        return null;
    }

    /**
     * Writes pending DiskLruCache journal changes to the file system; any error is only printed.
     */
    public void fluchCache() {
        if (diskCache != null) {
            try {
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long getDiskCacheSize() {
        // Bytes currently stored on disk, or 0 when the disk cache was never opened.
        return diskCache != null ? diskCache.size() : 0;
    }

    public static void deleteDiskCache() {
        if (diskCache != null) {
            try {
                // DiskLruCache.delete closes the cache and removes everything in its directory; a
                // failure is only logged.
                diskCache.delete();
            } catch (IOException e) {
                GoLog.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * 异步IO任务
     */
    class DiskSaveTask extends AsyncTask {
        /**
         * The record taken from params[0] by saveToDisk.
         */
        private DiskCacheRecord record;

        @Override
        protected Object doInBackground(Object... params) {
            // Runs on a worker thread; the array cast matches the DiskCacheRecord[] that
            // putRecordToDiskcache passes to execute.
            return saveToDisk((DiskCacheRecord[]) params);
        }

        @Override
        protected void onPostExecute(Object params) {
            // Runs on the main thread. A task that was cancelled does not reach this point, so
            // cancleAllCacheTask removes such tasks itself.
            removePending((Boolean) params); //移除挂起的任务
        }

        /**
         * Returns true only after the JPEG has been committed to the disk cache. A missing record,
         * file or bitmap, a directory at the target path, or a write error gives false.
         */
        protected Boolean saveToDisk(DiskCacheRecord... params) {
            if (params == null) {
                return false;
            }
            record = params[0];
            if (record == null) {
                return false;
            }
            // 使用md5算法对URL进行编码，获取编码后的key。
            String key = hashKeyForDisk(getRealUrl(record.key));
            File file = FileUtil.getDiskCacheFile(appContext, key);
            Bitmap bitmap = record.bitmap;
            if (file == null || bitmap == null) {
                return false;
            }
            if (file.exists()) { // 文件已经存在就删除重写
                if (file.isDirectory()) {
                    GoLog.e(LOG_TAG, "Disk cache must not be a directory!");
                    return false;
                }
                file.delete();
            }

            OutputStream os = null;
            DiskLruCache.Editor editor = null;
            boolean saved = false;
            try {
                // 获取key所对应的编辑对象
                editor = diskCache.edit(key);
                // 获取key对应编辑文件所对应的输出流
                os = editor.newOutputStream(0);
                // 将图片保存在流中
                bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, os);
                // 提交编辑数据
                editor.commit();
                saved = true;
            } catch (IOException e) {
                // 写入失败时在finally中放弃本次编辑
            } finally {
                try {
                    // saved turns true only after commit, so any earlier failure aborts the edit,
                    // and DiskLruCache discards the partly written file.
                    if (!saved && editor != null) {
                        editor.abort();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }
            return saved;
        }

        protected void removePending(Boolean result) {
            if (pendingTasks != null) {
                // The task removes itself from the pending set once its save is finished, whatever
                // the outcome.
                pendingTasks.remove(this);
            }
        }

    }


    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // If the package manager cannot find this package, the method falls through and
            // returns 1.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Decodes twice from the same descriptor. The first pass, with inJustDecodeBounds, only fills
     * outWidth and outHeight without allocating pixels; the second uses the sample size computed
     * from them. The caller's Options object is changed in place, and a null stream or descriptor
     * gives null.
     */
    public static Bitmap decodeBitmapFromFileDescriptor(FileInputStream fis,
                                                        Options options, int reqWidth, int reqHeight) throws IOException {
        if (fis == null) {
            return null;
        }
        FileDescriptor fd = fis.getFD();
        if (options == null) {
            options = new Options();
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;

        if (fd == null) {
            return null;
        }

        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * Uses the ratio of whichever side is relatively shorter than the request, so the sampled
     * image still roughly covers the requested box. For a 400x300 image and 100x100: 400*100 >
     * 100*300, so round(300/100) = 3 is returned. The other variable stays 1, which is why taking
     * the larger returns the computed one.
     */
    public static int calculateInSampleSize(Options options, int reqWidth,
                                            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize0 = 1;
        int inSampleSize1 = 1;

        if (width * reqHeight > reqWidth * height) {
            inSampleSize0 = Math.round((float) height / (float) reqHeight);
        } else {
            inSampleSize1 = Math.round((float) width / (float) reqWidth);
        }

        if (inSampleSize0 > inSampleSize1) {
            return inSampleSize0;
        } else
            return inSampleSize1;

    }

    /**
     * Doubles the sample size while both halved sides, divided by it, stay above the request. For
     * 2000x1000 and 100x100 the halves are 1000 and 500; sizes 1, 2 and 4 pass (500/4 = 125), 8
     * fails (62), so 8 is returned. An image already within the request gives 1.
     */
    public static int calculateInSampleSize2(Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize2 = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize2) > reqHeight
                    && (halfWidth / inSampleSize2) > reqWidth) {
                inSampleSize2 *= 2;
            }
        }
        return inSampleSize2;
    }

    /**
     * 对传入的key计算MD5摘要并以十六进制字符串返回。
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey = null;
        if (key == null) {
            return null;
        }
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the decimal String.hashCode of the key is used instead.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255. A one-digit result such as
                // 0x0a, printed as "a", gets a leading '0', so each byte gives two characters and
                // an MD5 digest gives 32.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Compresses the whole image into memory, then writes the bytes in one call, replacing any
     * existing file. It returns false if the path is a directory or if opening or writing fails.
     */
    private boolean writeBitmapToFile(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return false;
        }
        if (file.exists()) { // 文件已经存在就删除重写
            if (file.isDirectory()) {
                Log.e(LOG_TAG, "Disk cache must not be a directory!");
                return false;
            }
            file.delete();
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new ByteArrayOutputStream();
            bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, bos);
            byte[] data = bos.toByteArray();
            fos.write(data);
            fos.flush();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * 取消所有缓存任务
     */
    public void cancleAllCacheTask() {
        if (pendingTasks != null) {
            Iterator<DiskSaveTask> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                DiskSaveTask task = iterator.next();
                // cancel(false) does not interrupt a running save, and a cancelled task skips
                // onPostExecute, so this removal is what drops it from the set.
                task.cancel(false);
                iterator.remove();
            }
        }
    }

    /**
     * Carries the key and bitmap from putRecordToDiskcache to a DiskSaveTask.
     */
    class DiskCacheRecord {
        String key; // key
        Bitmap bitmap; // 磁盘缓存比特图
    }

    /**
     * 对图片进行磁盘缓存
     */
    public void putRecordToDiskcache(String key, Bitmap bm) {
        if (diskCache == null || key == null || bm == null) { // 参数不全返回错误信息
            Log.e(LOG_TAG, "Disk cache failed!");
            return;
        }

        // Saves start only on the main thread, where both execute and the onPostExecute removal
        // from pendingTasks run; a call from another thread writes nothing to disk.
        if (Looper.getMainLooper() == Looper.myLooper()) { // 在主线程,启动监听IO任务
            DiskSaveTask task = new DiskSaveTask();
            // pendingTasks is non-null here because diskCache is only set after initDiskCache has
            // created the set.
            pendingTasks.add(task); // 新建任务加入执行队列
            DiskCacheRecord record = new DiskCacheRecord();
            record.bitmap = bm;
            record.key = key;
            task.execute(new DiskCacheRecord[]{record});
        }

    }

    /**
     * Reads the numbers between the #W, #H and #S markers; "#W200#H100#S" followed by a URL gives
     * {200, 100}. A key lacking any marker returns null, and markers out of order or non-numeric
     * text throw inside the try and also give null.
     */
    private static int[] parseSizeFromKey(String key) {
        int[] wh = null;
        if (key == null) {
            return null;
        }
        wh = new int[2];
        try {
            int startW = key.indexOf("#W");
            int startH = key.indexOf("#H");
            int startS = key.indexOf("#S");
            if (startW != -1 && startH != -1 && startS != -1) {
                int realStartW = startW + "#W".length();
                int realStartH = startH + "#H".length();
                String widthStr = key.substring(realStartW, startH);
                String heightStr = key.substring(realStartH, startS);
                if (widthStr == null || heightStr == null) {
                    return null;
                }
                wh[0] = Integer.parseInt(widthStr);
                wh[1] = Integer.parseInt(heightStr);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Get WH failed! Error info: " + e.toString());
            wh = null;
        }
        return wh;
    }

    /**
     * 通过传入的key 获取 原图真实的url地址
     *
     * @param key
     * @return
     */
    public static String getRealUrl(String key) {
        // Everything before the first "http" is dropped, so a size-tagged key maps to its bare
        // URL; empty keys and keys without "http" come back unchanged.
        if (!TextUtils.isEmpty(key)) {
            int start = key.indexOf("http");
            if (start != -1) {
                return key.substring(key.indexOf("http"), key.length());
            }
        }
        return key;
    }

    /**
     * Returns the JPEG bytes as a single Base64 line, since NO_WRAP adds no line breaks. Null
     * input gives null, but a compression error gives an empty string because the builder is
     * returned untouched.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream baops = new ByteArrayOutputStream();
        try {
            bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, baops);
            baops.flush();
            byte[] datas = baops.toByteArray();
            sb.append(new String(Base64.encode(datas, Base64.NO_WRAP)));
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        } finally {
            if (baops != null) {
                try {
                    baops.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }
}
