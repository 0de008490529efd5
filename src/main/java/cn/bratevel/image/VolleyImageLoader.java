package cn.bratevel.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The app's Volley image loader: network images through the app's request queue, kept in the
 * given cache (memory and disk).
 */
public class VolleyImageLoader extends ImageLoader {

	public VolleyImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}
}
