package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import cn.bratevel.gohealth.controller.localimageloader.ImageError;
import cn.bratevel.gohealth.controller.localimageloader.ImageLoadCallback;
import cn.bratevel.gohealth.controller.localimageloader.ImageLoader2;

/**
 * Ui模块在图片加载到本地本地显示的控件
 *
 */
public class LocalSelectPicImageView  extends ImageView{

	private String mUrl;
	private ImageLoader2.ImageContainer mImageContainer;
	int mDefaultImageId;
	int mErrorImageId;
	private ImageLoader2 mImageLoader;
	/**
	 * 可设置加载图片大小
	 */
	private int targetWidth;
	private int targetHeight;
	int maxTextureSize = 0;


	public LocalSelectPicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is passed to the loader on every request as the size cap.
		maxTextureSize = 4000;
	}

	public LocalSelectPicImageView(Context context) {
		super(context);
		maxTextureSize = 4000;
	}

	/**
	 * isInLayoutPass is false here, so an immediate response is applied at once.
	 */
	public void setImageUrl(String url, ImageLoader2 imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		loadImageIfNecessary(false);
	}
	
	public void setTargetSize(int width, int height) {
		targetHeight = height;
		targetWidth = width;
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}
	
	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	private void loadImageIfNecessary(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();

		boolean isFullyWrapContent = getLayoutParams() != null
				&& getLayoutParams().height == LayoutParams.WRAP_CONTENT
				&& getLayoutParams().width == LayoutParams.WRAP_CONTENT;
		
		// No size yet and not wrap_content: skip for now, because onLayout calls this again once
		// the view is measured.
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}
		
		// if the URL to be loaded in this view is empty, cancel any old requests.
		if (TextUtils.isEmpty(mUrl)) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			return;
		}

		// if there was an old request in this view, check if it needs to be canceled.
		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			if (mImageContainer.getRequestUrl().equals(mUrl)) {
				// if the request is from the same URL, return.
				return;

			} else {
				// if there is a pre-existing request, cancel it if it's fetching a different URL.
				mImageContainer.cancelRequest();
				setImageResource(mDefaultImageId);
			}
		}
		//draw defaultImage
		setImageResource(mDefaultImageId);
		
		// A nonzero target size overrides the measured size for each dimension separately.
		mImageContainer = mImageLoader.get(mUrl,
				new ImageLoadCallback() {
					@Override
					public void onErrorResponse(ImageError error) {
						// Without an error image, the default image set before the request stays
						// visible.
						if (mErrorImageId != 0) {
							setImageResource(mErrorImageId);
						}
					}

					@Override
					public void onResponse(final ImageLoader2.ImageContainer response, boolean isImmediate) {
						// If this was an immediate response that was delivered inside of a layout
						// pass do not set the image immediately as it will trigger a requestLayout
						// inside of a layout. Instead, defer setting the image by posting back to
						// the main thread.
						if (isImmediate && isInLayoutPass) {
							post(new Runnable() {
								@Override
								public void run() {
									onResponse(response, false);
								}
							});
							return;
						}

						if (response.getBitmap() != null) {
							setImageBitmap(response.getBitmap(), isImmediate);
						} else if (mDefaultImageId != 0) {
							setImageResource(mDefaultImageId);
						}
					}
				},
				targetWidth != 0 ? targetWidth : width,
				targetHeight != 0 ? targetHeight : height, maxTextureSize);

	}
	
	protected void setImageBitmap(Bitmap bitmap, boolean isImmediate) {
		// An immediate response is set directly. A later one fades in from transparent over 350
		// ms.
		if (isImmediate) {
			setImageBitmap(bitmap);
		} else {
			if (bitmap != null) {
				TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(getResources(), bitmap) });
				super.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(350); 
			}
			
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// Passing true makes immediate responses get posted instead of being set inside layout.
		loadImageIfNecessary(true);

	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageContainer != null) {
			// If the view was bound to an image request, cancel it and clear
			// out the image from the view.
			mImageContainer.cancelRequest();
			// Clearing the container lets a reattached view request the image again on its next
			// layout.
			setImageBitmap(null);
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
