/*
 * Reads the display height in pixels once, at construction, from the context's resources.
 */
package com.zalnetor.views;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenInfo {
	private final int height;

	public ScreenInfo(Context context) {
		height = context.getResources().getDisplayMetrics().heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
