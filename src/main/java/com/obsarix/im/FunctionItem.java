package com.obsarix.im;

import android.content.Context;

/**
 * One entry of the MessageInputToolBox function panel: a label and an icon drawable.
 */
public class FunctionItem {
	private String name;
	private int iconResId;

	public FunctionItem(Context context, String name, int iconResId) {
		this.name = name;
		this.iconResId = iconResId;
	}

	public String getName() {
		return name;
	}

	public int getIconResId() {
		return iconResId;
	}
}
