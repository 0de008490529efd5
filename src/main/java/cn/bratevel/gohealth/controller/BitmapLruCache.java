/*
 * Memory LRU for BitmapCache that measures each entry by its bitmap's byte size, so the capacity
 * passed to the constructor is a byte budget.
 */
package cn.bratevel.gohealth.controller;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {

	final BitmapCache owner;
	BitmapLruCache(BitmapCache bitmapCache, int cacheSize) {
		super(cacheSize);
		owner = bitmapCache;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String)key,(Bitmap) value);
	}

	@SuppressLint("NewApi")
	protected int sizeOfBitmap(String key,Bitmap value) {
		int size = 0;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			size = value.getByteCount();
		} else {
			// Row stride times height gives the same figure as getByteCount on older platforms; a
			// 100x100 RGB_565 bitmap is 200 * 100 = 20,000 bytes.
			size = value.getRowBytes() * value.getHeight();
		}
		return size;
	}

}
