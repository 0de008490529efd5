/*
 * Shows one chat image inside a bubble. The inflated layout holds the photo, a mask drawn over it
 * to cut the bubble's corner, and a progress wheel that starts hidden. setSend chooses the send or
 * receive mask, and the loadImage methods and the listener setter pass straight through to the
 * photo view.
 */
package cn.bratevel.gohealth.module.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsarix.chat.R;
import com.obsarix.common.image.ImageLoaderListener;
import com.obsarix.common.views.ABOImageView;

/** 聊天图片显示控件*/
public class ChatImageView extends FrameLayout {

    private ABOImageView ivPhoto;
    private ImageView ivMask;// 遮住图片的尖角，使图片显示气泡效果
    private ProgressWheel progressWheel;
    private boolean isSend;// 是否为发送的消息
    private View mianLayout;

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    /**
     * Only the field changes; the wheel inflated into the layout stays where it is.
     */
    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
    }

    public ABOImageView getIvPhoto() {
        return ivPhoto;
    }

    public void setIvPhoto(ABOImageView ivPhoto) {
        this.ivPhoto = ivPhoto;
    }

    public boolean isSend() {
        return isSend;
    }

    /**
     * Works on any constructed instance, because every constructor runs initView first and
     * initView sets ivMask.
     */
    public void setSend(boolean isSend) {
        this.isSend = isSend;
        if (isSend) {
            ivMask.setBackgroundResource(R.drawable.chat_image_mask_send);
        } else {
            ivMask.setBackgroundResource(R.drawable.chat_image_mask_receive);
        }
    }

    public ChatImageView(Context context) {
        super(context);
        initView(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout into this frame itself, then finds the children by id; the progress
     * wheel stays hidden until a caller shows it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(com.obsarix.android.abo.R.layout.chat_image_view, this);
        ivPhoto = (ABOImageView) this.findViewById(com.obsarix.android.abo.R.id.ivPhoto);
        ivMask = (ImageView) this.findViewById(com.obsarix.android.abo.R.id.ivMask);
        progressWheel = (ProgressWheel) this.findViewById(com.obsarix.android.abo.R.id.progressWheel);
        progressWheel.setVisibility(View.GONE);
        mianLayout = this.findViewById(com.obsarix.android.abo.R.id.main_layout);
    }

    /** 显示图片*/
    public void loadImage(String path) {
        ivPhoto.loadImage(path);
    }
    /**
     * 显示缩放后的图片
     */
    public void loadImage(String path, int maxW, int maxH) {
        ivPhoto.loadImage(path, maxW, maxH);
    }

    public void setImageLoaderListener(ImageLoaderListener l) {
        ivPhoto.setImageLoaderListener(l);
    }

    public View getMainLayout() {
        return mianLayout;
    }

}
