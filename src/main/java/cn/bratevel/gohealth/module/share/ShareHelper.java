package cn.bratevel.gohealth.module.share;

import android.app.Activity;
import android.text.TextUtils;

import com.obsarix.android.abo.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing a page to WeChat friends or moments through the Umeng share SDK.
 */
public class ShareHelper {

    /**
     * Registers the platforms shared to. Called once when the application starts.
     */
    public static void initSharePlatform() {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    /**
     * Opens the share board for a web page: title, text, thumbnail (the app icon when pictureUrl
     * is empty) and the page url. listener hears the outcome.
     */
    public static void showShareBoard(Activity activity, String title, String text, String pictureUrl,
                                      String url, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(TextUtils.isEmpty(pictureUrl) ? new UMImage(activity, R.drawable.ic_launcher)
                : new UMImage(activity, pictureUrl));
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .withText(text)
                .setCallback(listener)
                .open();
    }
}
