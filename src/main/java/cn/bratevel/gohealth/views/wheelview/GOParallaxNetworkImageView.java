package cn.bratevel.gohealth.views.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import cn.bratevel.gohealth.controller.BitmapCache;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obsarix.android.abo.R;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request, and optionally clips the corners of the view to
 * rounded shapes.
 */
public class GOParallaxNetworkImageView extends ImageView {
	private Paint paint, paint2;
	private Bitmap mRoundBitmap;
	private float mTopLeftRadius;
	private float mTopRightRadius;
	private float mBottomLeftRadius;
	private float mBottomRightRadius;
	
	/** The URL of the network image to load */
	private String mUrl;

	/**
	 * Image to be used as a placeholder until the network image is loaded.
	 */
	BitmapDrawable mDefaultImage;
	/**
	 * Image to be used if the network response fails.
	 */
	BitmapDrawable mErrorImage;

	/** Local copy of the ImageLoader. */
	private ImageLoader mImageLoader;

	/** Current ImageContainer. (either in-flight or finished) */
	private ImageContainer mImageContainer;

	/**
	 * Sets URL of the image that should be loaded into this view. Note that
	 * calling this will immediately either set the cached image (if available)
	 * or the default image set by
	 * {@link #setDefaultBitmapDrawable(BitmapDrawable)} on the view.
	 * 
	 * NOTE: If applicable,
	 * {@link #setDefaultBitmapDrawable(BitmapDrawable)} and
	 * {@link #setErrorBitmapDrawable(BitmapDrawable)} should be called prior
	 * to calling this function.
	 * 
	 * @param url
	 *            The URL that should be loaded into this ImageView.
	 * @param imageLoader
	 *            ImageLoader that will be used to make the request.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		// The URL has potentially changed. See if we need to load it.
		loadImageIfNecessary(false);
	}

	/**
	 * Sets the default image to be used for this view until the
	 * attempt to load it completes.
	 */
	public void setDefaultBitmapDrawable(BitmapDrawable defaultImage) {
		mDefaultImage = defaultImage;
	}

	/**
	 * Sets the error image to be used for this view in the event
	 * that the image requested fails to load.
	 */
	public void setErrorBitmapDrawable(BitmapDrawable errorImage) {
		mErrorImage = errorImage;
	}

	/**
	 * Loads the image for the view if it isn't already loaded.
	 * 
	 * @param isInLayoutPass
	 *            True if this was invoked from a layout pass, false otherwise.
	 */
	void loadImageIfNecessary(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();
		ScaleType scaleType = getScaleType();

		boolean wrapWidth = false, wrapHeight = false;
		if (getLayoutParams() != null) {
			wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
		}

		// Get current dimensions unless it's wrap content.
		boolean isFullyWrapContent = wrapWidth && wrapHeight;
		// With no size yet and not fully wrap_content, wait: onLayout calls this again once the
		// view has been measured.
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}

		if (TextUtils.isEmpty(mUrl)) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setDefaultImageOrNull();
			return;
		}

		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			// If the URL to be loaded in this view is already being loaded,
			// keep that request; otherwise cancel it, as a new request will
			// be issued shortly for this URL.
			if (mImageContainer.getRequestUrl().equals(mUrl)) {
				return;
			}
			mImageContainer.cancelRequest();
			setDefaultImageOrNull();
		}

		// The pre-existing content of this view didn't match the
		// current URL. Load the
		// new image from the network.

		// Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
		int maxWidth = wrapWidth ? 0 : width;
		int maxHeight = wrapHeight ? 0 : height;

		ImageListener listener = new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// With no error image set, whatever is already displayed stays.
				if (mErrorImage != null) {
                    setScaleType(ScaleType.CENTER_CROP);
					setImageDrawable(mErrorImage);
				}
			}

			@Override
			public void onResponse(final ImageContainer response,
					boolean isImmediate) {
				// If this was an immediate response that was delivered
				// inside of a layout
				// pass do not set the image immediately as it will trigger a
				// requestLayout
				// inside of a layout. Instead, defer setting the image by
				// posting back to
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
                    setScaleType(ScaleType.CENTER_CROP);
					setImageBitmap(response.getBitmap());
				} else if (mDefaultImage != null) {
                    setScaleType(ScaleType.CENTER_CROP);
					setImageDrawable(mDefaultImage);
				}
			}

		};

		// The request is sized using the scale type current at this call, but every result in the
		// listener switches the view to CENTER_CROP.
		mImageContainer = mImageLoader.get(mUrl, listener, maxWidth, maxHeight,
				scaleType);
	}

	private void setDefaultImageOrNull() {
		if (mDefaultImage != null) {
			setImageDrawable(mDefaultImage);
		} else {
			setImageBitmap(null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Passes true so a cache hit delivered during this layout is posted, not applied
		// mid-layout.
		loadImageIfNecessary(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	/**
	 * Without attributes, every radius stays 0, so draw never takes the rounded path and never
	 * touches the paints left null here.
	 */
	public GOParallaxNetworkImageView(Context context) {
		super(context);
	}

	public GOParallaxNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		if (!isInEditMode()) {
		}
	}

	public GOParallaxNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
		}
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		
		// Any radius attribute left at 0 falls back to the default radius below, so a single
		// corner can't be kept square while the default is non-zero. Example: default 8dp,
		// top-left 4dp gives top-left 4dp and the other three corners 8dp.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GOParallaxNetworkImageView);
		// Index 4 holds the radius used for every corner not set on its own.
		float defaultRadius = a.getDimension(4, 0);
		mTopLeftRadius = a.getDimension(0, 0);
		mTopRightRadius = a.getDimension(1, 0);
		mBottomLeftRadius = a.getDimension(2, 0);
		mBottomRightRadius = a.getDimension(3, 0);

		if (mTopLeftRadius == 0)
			mTopLeftRadius = defaultRadius;
		if (mTopRightRadius == 0)
			mTopRightRadius = defaultRadius;
		if (mBottomLeftRadius == 0)
			mBottomLeftRadius = defaultRadius;
		if (mBottomRightRadius == 0)
			mBottomRightRadius = defaultRadius;

		a.recycle();
		initPaint();
	}

	/**
	 * paint erases wherever it draws (DST_OUT), so only its alpha matters. paint2 has no xfermode,
	 * so it copies the bitmap with normal blending.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		paint2 = new Paint();
		paint2.setXfermode(null);
	}

	private boolean isNeedRound() {
		if (mTopLeftRadius == 0 && mTopRightRadius == 0 && mBottomLeftRadius == 0 && mBottomRightRadius == 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Rounding works off-screen: the view draws into mRoundBitmap, the DST_OUT paint erases each
	 * corner wedge there, and the result is copied to the real canvas. This leaves the corners
	 * transparent instead of clearing whatever lies beneath the view.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (isNeedRound()) {
			// Allocated on the first rounded draw and again whenever the view's size changes,
			// and reused for every other frame.
			if (mRoundBitmap == null || mRoundBitmap.getWidth() != getWidth()
					|| mRoundBitmap.getHeight() != getHeight()) {
				mRoundBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				if (mUrl != null) {
					BitmapCache cache = BitmapCache.getInstance(getContext());
					cache.putBitmapToMemoryCache(new StringBuilder(mUrl)
							.append("RoundBitmap").toString(), mRoundBitmap);
				}
			}
			if (mRoundBitmap != null) {
				Canvas temp = new Canvas(mRoundBitmap);
				temp.drawColor(0, PorterDuff.Mode.CLEAR);
				super.draw(temp);

				drawTopLeft(temp);
				drawTopRight(temp);
				drawBottomLeft(temp);
				drawBottomRight(temp);

				canvas.drawBitmap(mRoundBitmap, 0f, 0f, paint2);
			}
		} else {
			super.draw(canvas);
		}
	}

	/**
	 * The path is the r-by-r corner square minus the quarter disc of the arc. With r = 10 it
	 * covers the pixels outside the curve inside the 10x10 top-left square.
	 */
	private void drawTopLeft(Canvas canvas) {
		if (canvas != null && mTopLeftRadius != 0) {
			Path temp = new Path();
			temp.moveTo(0, mTopLeftRadius);
			temp.lineTo(0, 0);
			temp.lineTo(mTopLeftRadius, 0);
			temp.arcTo(new RectF(0, 0, mTopLeftRadius * 2, mTopLeftRadius * 2),
					-90, -90);
			temp.close();
			canvas.drawPath(temp, paint);
		}
	}

	private void drawBottomLeft(Canvas canvas) {
		if (canvas != null && mBottomLeftRadius != 0) {
			Path temp = new Path();
			temp.moveTo(0, getHeight() - mBottomLeftRadius);
			temp.lineTo(0, getHeight());
			temp.lineTo(mBottomLeftRadius, getHeight());
			temp.arcTo(new RectF(0, getHeight() - mBottomLeftRadius * 2,
					mBottomLeftRadius * 2 + 0, getHeight()), 90, 90);
			temp.close();
			canvas.drawPath(temp, paint);
		}
	}

	private void drawBottomRight(Canvas canvas) {
		if (canvas != null && mBottomRightRadius != 0) {
			Path temp = new Path();
			temp.moveTo(getWidth() - mBottomRightRadius, getHeight());
			temp.lineTo(getWidth(), getHeight());
			temp.lineTo(getWidth(), getHeight() - mBottomRightRadius);
			temp.arcTo(
					new RectF(getWidth() - mBottomRightRadius * 2,
							getHeight() - mBottomRightRadius * 2, getWidth(),
							getHeight()), 0, 90);
			temp.close();
			canvas.drawPath(temp, paint);
		}
	}

	private void drawTopRight(Canvas canvas) {
		if (canvas != null && mTopRightRadius != 0) {
			Path temp = new Path();
			temp.moveTo(getWidth(), mTopRightRadius);
			temp.lineTo(getWidth(), 0);
			temp.lineTo(getWidth() - mTopRightRadius, 0);
			temp.arcTo(new RectF(getWidth() - mTopRightRadius * 2, 0,
					getWidth(), mTopRightRadius * 2 + 0), -90, 90);
			temp.close();
			canvas.drawPath(temp, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageContainer != null) {
			// If the view was bound to an image request,
			// cancel it and clear out the image from the view.
			mImageContainer.cancelRequest();
			setImageBitmap(null);
			// also clear out the container so we can reload the image if
			// necessary.
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}
}
