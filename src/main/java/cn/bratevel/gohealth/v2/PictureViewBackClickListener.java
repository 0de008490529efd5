/*
 * Closes the picture viewer by calling onBackPressed on the activity held by the picture adapter
 * when its view is clicked.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class PictureViewBackClickListener implements View.OnClickListener {

	final PictureViewActivity.PictureAdapter adapter;

	PictureViewBackClickListener(PictureViewActivity.PictureAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.onBackPressed();
	}
}
