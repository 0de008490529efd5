/*
 * Static holder for the app's single Volley RequestQueue, the image loader built on it and the
 * shared BitmapCache. start must run before go, addRequest, cancel or getImageLoader: the first
 * three use the queue directly, and the loader keeps whatever queue existed when it was first
 * built.
 */
package cn.bratevel.gohealth.controller;

import android.content.Context;

import cn.bratevel.image.VolleyImageLoader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestQueue requestQueue;
	private static VolleyImageLoader imageLoader;
	private static BitmapCache imageCache;

	public static VolleyImageLoader getImageLoader(Context context){
		if (imageLoader == null) {
			imageLoader = new VolleyImageLoader(requestQueue, getInstance(context));
		}
		return imageLoader;
	}

	public static BitmapCache getInstance(Context context) { //一个应用程序对应一个实例即可
		if (imageCache == null) {
			imageCache = BitmapCache.getInstance(context);
		}
		return imageCache;
	}
	public static void start(Context context){
		// A null HttpStack lets Volley choose its default network stack.
		requestQueue = Volley.newRequestQueue(context, null);
	}

	public static void go(Request request){
		requestQueue.add(request);
	}

	public static void addRequest(Request request){
		go(request);
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}
	public static void cancel(String tag){
		requestQueue.cancelAll(tag);
	}
}
