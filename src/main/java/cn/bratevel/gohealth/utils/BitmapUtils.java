package cn.bratevel.gohealth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading of local pictures at a bounded size.
 */
public class BitmapUtils {

    /** Longest side of a picture prepared for upload. */
    private static final int UPLOAD_MAX_SIDE = 640;

    /** The URL under which the image loaders fetch a local file. */
    public static String getUrlByPath(String path) {
        return "file://" + path;
    }

    /** Cache key of a picture loaded at the given bounds. */
    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    /**
     * Decodes the file at path shrunk by a power of two until it fits maxWidth x maxHeight
     * (0 = no bound) and texture, the largest side a bitmap may have (0 = no limit). Null when the
     * file cannot be decoded.
     */
    public static Bitmap getBitmapByUrl(int maxWidth, int maxHeight, String path, int texture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((maxWidth > 0 && options.outWidth / sample > maxWidth)
                || (maxHeight > 0 && options.outHeight / sample > maxHeight)
                || (texture > 0 && Math.max(options.outWidth, options.outHeight) / sample > texture)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a copy of the picture, its longest side at most UPLOAD_MAX_SIDE, as a JPEG in the
     * cache directory and returns its path; null when the picture cannot be read or written.
     */
    public static String scale(Context context, String path) {
        Bitmap bitmap = getBitmapByUrl(0, 0, path, UPLOAD_MAX_SIDE * 2);
        if (bitmap == null) {
            return null;
        }
        float ratio = (float) UPLOAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (ratio < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(context.getCacheDir(), "scaled_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
