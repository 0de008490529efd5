package cn.bratevel.gohealth.base;

import android.widget.ImageView;

/**
 * The text to encode as a QR code and the view that shows it.
 */
public class QrCodeParams {

    public final ImageView imageView;
    public final String content;

    public QrCodeParams(ImageView imageView, String content) {
        this.imageView = imageView;
        this.content = content;
    }
}
