/*
 * Resolves an app image folder and stores, reads, checks and clears JPEG files in it. The folder
 * is IMAGE_DIR_PATH under the external storage root when that storage is mounted, and otherwise
 * under the cache root taken from the first constructor call with a context. Each file method
 * recomputes the folder through getStorageDirectory, so a mount change between calls can switch
 * folders. Two static helpers decode bytes and rescale bitmaps.
 */
package cn.bratevel.gohealth.utils.loadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static final String IMAGE_DIR_PATH = "/Gohealth/prodution_img";

    // 外部储存卡的根路径 除去子目录 如 /sdcard/
    private static String externalRootPath = Environment
            .getExternalStorageDirectory().getPath();

    /**
     * This is static and set at most once, from the first non-null Context passed to any
     * constructor.
     */
    private static String cacheRootPath = null;

    public ImageUtils(Context ctx) {

        if (ctx != null && cacheRootPath == null) {
            synchronized (this) {
                if (cacheRootPath == null) {
                    // 内部储存卡的根路径 除去子目录 如 packages/com.test.example/cache/
                    cacheRootPath = ctx.getCacheDir().getPath();
                }
            }
        }
    }

    /**
     * 获取图片保存的路径
     */
    public String getStorageDirectory() {

        // For example, a mounted external root of /sdcard gives /sdcard/Gohealth/prodution_img. If
        // storage is unmounted and no context has set the cache root, concatenation yields the
        // path null/Gohealth/prodution_img.
        String rootPath = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? externalRootPath : cacheRootPath;
        rootPath = rootPath + IMAGE_DIR_PATH;
        return rootPath;
    }

    /**
     * 保存图片到手机
     * 
     * @throws IOException
     */
    public void savaBitmap(String filename, Bitmap bm) throws IOException {
        if (bm == null)
            return;
        String path = getStorageDirectory();
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdirs also creates any missing parent levels, like the mkdirs used in ImageSaver.
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path + File.separator + filename);

        // createNewFile returns false for an existing file, and the stream then truncates it, so
        // an old image with the same name is overwritten.
        myCaptureFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(myCaptureFile);

        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }

    /**
     * 从Sdcard中获取图片
     */
    public Bitmap getBitmap(String filename) {

        String path = getStorageDirectory();
        Bitmap bitmap = BitmapFactory.decodeFile(path + File.separator
                + filename);
        return bitmap;
    }

    /**
     * 判断当前图片是否存在
     * 
     * @param imageName
     *            图片文件名称
     * @return true 存在，false不存在
     */
    public boolean isFileExists(String imageName) {

        return new File(getStorageDirectory() + File.separator + imageName)
                .exists();

    }

    /**
     * 获取文件的大小
     */
    public long getFileSize(String imageName) {

        // File.length returns 0 when the file does not exist, so a missing image and an empty one
        // look the same.
        return new File(getStorageDirectory() + File.separator + imageName)
                .length();

    }

    /**
     * 删除SD卡图片文件
     **/
    public void deleteFile() {
        File dirFile = new File(getStorageDirectory());
        if (!dirFile.exists()) {
            return;
        }
        if (dirFile.isDirectory()) {
            String[] children = dirFile.list();
            if (children != null)
                for (int i = 0; i < children.length; i++) {
                    // Only direct children are removed; a non-empty subdirectory fails to delete,
                    // and then so does the folder itself below.
                    new File(dirFile, children[i]).delete();
                }
        }
        dirFile.delete();
    }

    /**
     * Decodes image bytes; null or undecodable bytes give null.
     */
    public static Bitmap byteToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Scales the bitmap to exactly width x height pixels.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
