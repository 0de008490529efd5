/*
 * Keeps the image page indicator in step with the picture pager by converting each selected pager
 * position to an image index.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.views.ImagePageView;

import com.zalnetor.views.SimpleOnPageChangeListener;

class PictureViewPageChangeListener extends SimpleOnPageChangeListener {

	final PictureViewActivity activity;
	private final PictureViewActivity.PictureAdapter adapter;
	private final ImagePageView imageView;

	PictureViewPageChangeListener(PictureViewActivity activity,
			PictureViewActivity.PictureAdapter adapter, ImagePageView imageView) {
		this.activity = activity;
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onPageSelected(int position) {
		// the pager position is one ahead of the image index
		position -= 1;
		// Example: with 3 pictures, pager position 3 becomes index 2 and is applied, while
		// position 4 becomes 3 and is ignored.
		if (position <= adapter.getCount() - 1)
			imageView.setCurrent(position);
	}
}
