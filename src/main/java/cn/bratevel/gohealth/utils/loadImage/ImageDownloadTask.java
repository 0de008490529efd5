/*
 * Runs one image download as an AsyncTask and reports to an ImageLoadListener. execute(url) first
 * calls beforeImageLoaded on the UI thread. doInBackground then decodes the bitmap from the first
 * parameter through downloadBitmap and loadImageFromUrl. onPostExecute passes the result, possibly
 * null, to onImageLoaded. The listener must be non-null, because onPreExecute calls it
 * unconditionally.
 */
package cn.bratevel.gohealth.utils.loadImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask {

    ImageLoadListener listener;

    @Override
    protected Object doInBackground(Object... params) {
        // Only params[0] is used, and it must be a String or the cast throws.
        return downloadBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Bitmap) result);
    }

    public ImageDownloadTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    protected Bitmap downloadBitmap(String... params) {
        return loadImageFromUrl(params[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.beforeImageLoaded();
    }

    protected void notifyResult(Bitmap result) {
        super.onPostExecute(result);
        listener.onImageLoaded(result);
    }

    public interface ImageLoadListener {
        void beforeImageLoaded();

        void onImageLoaded(Bitmap bitmap);
    }

    /**
     * 去网络上下载下来
     */
    public static Bitmap loadImageFromUrl(String imageURL) {
        Bitmap bitmapDrawable = null;
        // A null or empty URL skips the network and returns null.
        if (imageURL != null && !"".equals(imageURL)) {
            URL imageUrl = null;
            InputStream is = null;
            try {
                imageUrl = new URL(imageURL);
                is = imageUrl.openConnection().getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and drops alpha, so a 100x100 image decodes to
            // 20,000 bytes instead of 40,000 with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapDrawable = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapDrawable;
    }

}
