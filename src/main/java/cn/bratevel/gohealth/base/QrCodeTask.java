package cn.bratevel.gohealth.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.bratevel.gohealth.utils.FileUtil;

import com.mining.app.zxing.decoding.GeneraQRCode;
import com.obsarix.android.abo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encodes the content as a 300 x 300 QR code off the UI thread, stores it as a PNG in the disk
 * cache under FileUtil.getDiskCacheFile(context, content) for the next time, and shows it.
 */
public class QrCodeTask extends AsyncTask<Void, Void, Bitmap> {

    private static final int QR_SIZE = 300;

    private final Context context;
    private final QrCodeParams params;

    public QrCodeTask(Context context, QrCodeParams params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if (params == null || TextUtils.isEmpty(params.content)) {
            return null;
        }
        Bitmap bitmap = GeneraQRCode.createQRImage(params.content, QR_SIZE, QR_SIZE);
        File file = FileUtil.getDiskCacheFile(context, params.content);
        if (bitmap != null && file != null) {
            FileOutputStream fos = null;
            try {
                file.getParentFile().mkdirs();
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A list row marks its view with the content it shows now; a reused row skips this result.
        Object shown = params.imageView == null ? null : params.imageView.getTag(R.id.order_img);
        if (bitmap != null && params.imageView != null && (shown == null || shown.equals(params.content))) {
            params.imageView.setImageBitmap(bitmap);
        }
    }
}
