/*
 * Builds one shared ImageLoader2 on first use, backed by a started ImageRequestQueue and the
 * RequestManager of the application context. After stop clears both, the next getImageLoader call
 * builds them again.
 */
package cn.bratevel.gohealth.manager.localimageloader;

import android.content.Context;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.controller.localimageloader.ImageLoader2;
import cn.bratevel.gohealth.controller.localimageloader.ImageRequestQueue;

public class LocalImageLoader {
	
	private static ImageLoader2 imageLoader;
	private static ImageRequestQueue imageThread;
	private static Context appContext;

	public static synchronized ImageLoader2 getImageLoader(Context context) {
		if (imageLoader == null) {
			if (imageThread == null) {
				imageThread = new ImageRequestQueue();
				imageThread.start();
			}
			if(context != null){
				appContext = context.getApplicationContext();
			}
			// A null context keeps whatever application context was stored before, which is still
			// null on a first call, and that value goes to RequestManager.getInstance.
			imageLoader = new ImageLoader2(imageThread, RequestManager.getInstance(appContext));
		}
		return imageLoader;
	}

	public static void stop() {
		if(imageThread != null){
			imageThread.stop();
			imageThread = null;
			imageLoader = null;
		}
	}

}
