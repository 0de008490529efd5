package cn.bratevel.gohealth.manager;

import android.content.Context;

/**
 * What tapping an ad (cover ad, carousel item) opens. Type 0: content is a web page url; type 1:
 * content is a product id and title its name; type 2: content is the url of a video to play. Other
 * types open nothing.
 */
public class AdActions {

    public static final int TYPE_WEB = 0;
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_VIDEO = 2;

    public static void handleAdJump(Context context, int type, String title, String content) {
        switch (type) {
            case TYPE_WEB:
                Navigator.toWebActivity(context, content);
                break;
            case TYPE_PRODUCT:
                Navigator.toProductDetailActivity(context, content, title);
                break;
            case TYPE_VIDEO:
                Navigator.toVideoActivity(context, content);
                break;
            default:
                break;
        }
    }
}
