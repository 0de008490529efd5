package com.obsarix.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obsarix.common.image.ImageLoaderListener;

/**
 * ImageView that loads a URL or a local file path through Glide, showing the default image while
 * loading and the error image when the load fails.
 */
public class ABOImageView extends ImageView {
	private int defaultImageResId;
	private int errorImageResId;
	private ImageLoaderListener imageLoaderListener;

	public ABOImageView(Context context) {
		super(context);
	}

	public ABOImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ABOImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Image shown while loading; takes effect from the next load. */
	public void setDefaultImageResId(int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
	}

	/** Image shown when a load fails; takes effect from the next load. */
	public void setErrorImageResId(int errorImageResId) {
		this.errorImageResId = errorImageResId;
	}

	public void setImageLoaderListener(ImageLoaderListener listener) {
		this.imageLoaderListener = listener;
	}

	public void loadImage(String url) {
		load(url, DiskCacheStrategy.RESULT, 0, 0);
	}

	public void loadImage(String url, DiskCacheStrategy strategy) {
		load(url, strategy, 0, 0);
	}

	/**
	 * Loads the image decoded down to at most maxWidth x maxHeight pixels.
	 */
	public void loadImage(String url, int maxWidth, int maxHeight) {
		load(url, DiskCacheStrategy.RESULT, maxWidth, maxHeight);
	}

	private void load(String url, DiskCacheStrategy strategy, int maxWidth, int maxHeight) {
		if (imageLoaderListener != null) {
			imageLoaderListener.loadBegin();
		}
		DrawableRequestBuilder<String> request = Glide.with(getContext()).load(url)
				.diskCacheStrategy(strategy)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target,
							boolean isFirstResource) {
						if (imageLoaderListener != null) {
							imageLoaderListener.loadFailed();
						}
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model,
							Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						if (imageLoaderListener != null) {
							imageLoaderListener.loadFinished();
						}
						return false;
					}
				});
		if (defaultImageResId != 0) {
			request.placeholder(defaultImageResId);
		}
		if (errorImageResId != 0) {
			request.error(errorImageResId);
		}
		if (maxWidth > 0 && maxHeight > 0) {
			request.override(maxWidth, maxHeight);
		}
		request.into(this);
	}
}
