package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * ImageView that loads a URL through Volley's ImageLoader. A positive local resource id takes
 * precedence over the URL.
 */
public class GONetworkImageView extends ImageView {
	
    /** The URL of the network image to load */
    private String mUrl;

    /**
     * Scale type applied whenever an image is set; CENTER_CROP when null.
     */
    private ScaleType mScaleType;

    BitmapDrawable mDefaultImage;
    
    BitmapDrawable mErrorImage;

    /**
     * The local resource image
     */
    private int mLocalResId;

    /** Local copy of the ImageLoader. */
    private ImageLoader mImageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageContainer mImageContainer;
    
    public GONetworkImageView(Context context) {
        this(context, null);
    }

    public GONetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GONetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     *
     * @param url              The URL that should be loaded into this ImageView.
     * @param imageLoader      ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // imageLoader must be non-null whenever url is non-empty; loading uses it without a check.
        mUrl = url;
        mImageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * Sets the default image bitmapDrawable to display while the image is loading or to display if the remote image
     * could not be retrieved.
     *
     * @param defaultImage the default image bitmapDrawable to display while the image is loading or to display if the remote image could not be retrieved.
     */
    public void setDefaultBitmapDrawable(BitmapDrawable defaultImage) {
        // Not shown at once; it is used on the next load, a cleared URL or a null bitmap.
        mDefaultImage = defaultImage;
    }

    public void setErrorBitmapDrawable(BitmapDrawable errorImage) {
    	mErrorImage = errorImage;
	}
    
    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
    	//判断是不是加载本地图片，是的话set
    	if (isLoadLocalRes()) {
    		// The local branch runs on every layout pass and sets the resource again each time.
    		chooseScaleType();
    		setImageResource(mLocalResId);
		} else {
	        int width = getWidth();
	        int height = getHeight();
	        ScaleType scaleType = getScaleType();
	
	        boolean wrapWidth = false, wrapHeight = false;
	        if (getLayoutParams() != null) {
	            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
	            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
	        }
	
	        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
	        // view, hold off on loading the image.
	        boolean isFullyWrapContent = wrapWidth && wrapHeight;
	        // If only one of width and height is known, loading still goes ahead.
	        if (width == 0 && height == 0 && !isFullyWrapContent) {
	            return;
	        }
	
	        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
	        // currently loaded image.
	        if (TextUtils.isEmpty(mUrl)) {
	            if (mImageContainer != null) {
	                mImageContainer.cancelRequest();
	                mImageContainer = null;
	            }
	            setDefaultImageOrNull();
	            return;
	        }
	
	        // if there was an old request in this view, check if it needs to be canceled.
	        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
	            // The same URL returns early even when the earlier request failed. A reload needs
	            // a different URL or a detach first.
	            if (mImageContainer.getRequestUrl().equals(mUrl)) {
	                // if the request is from the same URL, return.
	                return;
	            } else {
	                // if there is a pre-existing request, cancel it if it's fetching a different URL.
	                mImageContainer.cancelRequest();
	                setDefaultImageOrNull();
	            }
	        }
	        // The pre-existing content of this view didn't match the current URL. Load the new image
	        // from the network.
	        int maxWidth = wrapWidth ? 0 : width;
	        int maxHeight = wrapHeight ? 0 : height;
	        mImageContainer = mImageLoader.get(mUrl,
	                new ImageListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	// With no error image set, a failed load leaves whatever is already
	                    	// shown.
	                    	if(mErrorImage != null){
	                    		chooseScaleType();
	                    		setImageDrawable(mErrorImage);
	                    	}
	                    }
	
	                    @Override
	                    public void onResponse(final ImageContainer response, boolean isImmediate) {
	                        // If this was an immediate response that was delivered inside of a layout
	                        // pass do not set the image immediately as it will trigger a requestLayout
	                        // inside of a layout. Instead, defer setting the image by posting back to
	                        // the main thread.
	                        if (isImmediate && isInLayoutPass) {
	                            post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    // A null bitmap here means a cache miss; the default image
	                                    // stays until the network response arrives.
	                                    if(response.getBitmap() != null){
	                                    	chooseScaleType();
	                                    	setImageBitmap(response.getBitmap());
	                                	}else if (mDefaultImage != null) {
	                                		chooseScaleType();
	                                		setImageDrawable(mDefaultImage);
	                                	}
	                                }
	                            });
	                            return;
	                        }
	
	                        if (response.getBitmap() != null) {
	                        	chooseScaleType();
	                            setImageBitmap(response.getBitmap());
	                        } else if (mDefaultImage != null) {
	                        	chooseScaleType();
	                            setImageDrawable(mDefaultImage);
	                        }
	                    }
	                }, maxWidth, maxHeight,scaleType);	
		}
    }
    /**
     * Serves as a clean way to set the image to a bitmapDrawable if it is provided, or to null if it is
     * not.
     */
    private void setDefaultImageOrNull() {
        if(mDefaultImage != null){
            setImageDrawable(mDefaultImage);
        }
        else{
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            // Clearing the container as well lets the next attach and layout start a fresh
            // request.
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so stateful drawables reflect the new pressed or focused state.
        invalidate();
    }

	/**
	 * Every image set in this class goes through here, so the scale type is always reapplied
	 * before display.
	 */
	final void chooseScaleType(){
		if(mScaleType != null){
			setScaleType(mScaleType);
    	}else{
    		setScaleType(ScaleType.CENTER_CROP);
    	}
	}
    
	/**
	 * Takes effect on the next image set, not on the image shown now.
	 */
	public void setImgScaleType(ScaleType mScaleType) {
		this.mScaleType = mScaleType;
	}

	public void setImgResId(int mLocalResId) {
		this.mLocalResId = mLocalResId;
	}
	
	public boolean isLoadLocalRes(){
		// Zero or negative means no local resource; setting 0 switches back to URL loading.
		return mLocalResId > 0;
	}
}
