/*
 * Supplies one full-bleed network image per ad item to a ViewPager, loading each picture's URL
 * through the image loader from RequestManager. Pages the pager removes are kept in a list and
 * handed back out by the next instantiateItem call. One click listener serves all pages and tells
 * them apart by the Integer position stored as each view's tag.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Picture;

import com.android.volley.toolbox.NetworkImageView;
import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * @Title: AdPageAdapter.java
 * @Description: 广告内容（ViewPager）的适配器。
 */
public class AdPageAdapter extends PagerAdapter {

	Context context;
	ArrayList<AdItem> items = new ArrayList<AdItem>();
	/**
	 * Views detached in destroyItem, waiting for reuse; they are always taken from the end of the
	 * list.
	 */
	ArrayList<View> recycledViews = new ArrayList<View>();

	View.OnClickListener itemClickListener;

	public AdPageAdapter(Context context, ArrayList<AdItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		recycledViews.add((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		NetworkImageView image;

		// Reuse the most recently destroyed view when there is one; otherwise build a new cropped
		// image view with a placeholder drawable.
		if (recycledViews.size() > 0) {
			view = recycledViews.remove(recycledViews.size() - 1);
		}

		AdItem item = items.get(position);

		if (view == null) {
			image = new NetworkImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setDefaultImageResId(R.drawable.icon_default_image);
			view = image;
		} else {
			// The cast holds because every pooled view was created below as a NetworkImageView.
			image = (NetworkImageView) view;
		}

		container.addView(view);

		Picture media = item.getMedia();
		if (media != null) {
			image.setImageUrl(media.getUrl(),
					RequestManager.getImageLoader(context));
		} else {
			// With no picture, a fixed URL is still passed, so a reused view gets a new request
			// instead of keeping the previous ad's image.
			image.setImageUrl("http://error",
					RequestManager.getImageLoader(context));
		}

		// The listener is read here when the page is built, so setOnItemClickListener must be
		// called before pages are created.
		view.setTag(position);
		view.setOnClickListener(itemClickListener);

		return view;
	}

}
