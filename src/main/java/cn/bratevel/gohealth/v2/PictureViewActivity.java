/*
 * Full-screen image pager with two modes chosen by the "type" extra: 1 pages through a list of
 * Picture URLs, 2 shows one drawable resource. Missing data in either mode finishes the activity.
 * The adapter keeps views removed by destroyItem and reuses the most recently removed one when a
 * new page is created. The indicator is sized once from the adapter count, and page changes go to
 * a listener holding both the adapter and the indicator. Tapping an image is handled by
 * PictureViewBackClickListener.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.views.GONetworkImageView;
import cn.bratevel.gohealth.views.ImagePageView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.CycleViewPager;

import java.util.ArrayList;

/**
 * 图片浏览
 *
 */
public class PictureViewActivity extends BaseActivity {
	CycleViewPager pager;
	int resourceId;      //资源id
	ArrayList<Picture> pictures;  //图片列表
	int type;            //查看类型

	
	/**
	 * 列表类型图片查看
	 * @param context
	 * @param pictures
	 * @return
	 */
	public static Intent actionPictureView(Context context,
			ArrayList<Picture> pictures) {
		return new Intent(context, PictureViewActivity.class).putExtra("type",
				1).putExtra("pictures", pictures);
	}

	/**
	 * 单图片查看
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Intent actionPictureView(Context context, int resId) {
		return new Intent(context, PictureViewActivity.class)
				.putExtra("type", 2).putExtra("resourcesId", resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The type defaults to 0 when absent; neither case matches, so setup continues with a
		// pager of zero pages.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			pictures = (ArrayList<Picture>) getIntent().getSerializableExtra(
					"pictures");
			if (pictures == null) {
				finish();
				return;
			}
			break;
		case 2:
			resourceId = getIntent().getIntExtra("resourcesId", 0);
			// A resource id of 0 is not a valid Android resource, so it is treated as missing.
			if (resourceId == 0) {
				finish();
				return;
			}
			break;
		}
		setContentView(R.layout.v2_activity_picture_view);
		pager = (CycleViewPager) findViewById(R.id.viewpager_ad);
		PictureAdapter adapter = new PictureAdapter();
		ImagePageView indicator = (ImagePageView) findViewById(R.id.viewpager_index);
		pager.setAdapter(adapter);
		// The indicator gets one mark per page and is not resized later.
		indicator.addView(adapter.getCount());
		indicator.setCurrent(0);
		pager.setOnPageChangeListener(new PictureViewPageChangeListener(this, adapter, indicator));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class PictureAdapter extends PagerAdapter {
		final PictureViewActivity activity = PictureViewActivity.this;

		/**
		 * Views removed from the pager wait here until instantiateItem takes the last one added.
		 */
		ArrayList<View> recycledViews = new ArrayList<View>();

		@Override
		public int getCount() {
			switch (type) {
			case 1:
				// pictures was checked for null in onCreate before the adapter was created.
				return pictures.size();
			case 2:
				return 1;
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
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
			if (recycledViews.size() > 0) {
				view = recycledViews.remove(recycledViews.size() - 1);
			}
			GONetworkImageView imageView = null;
			if (view == null) {
				imageView = new GONetworkImageView(getActivity());
				// Layout and scale settings are applied only to new views; reused views keep the
				// settings they were created with.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setImgScaleType(ImageView.ScaleType.FIT_CENTER);
				view = imageView;
			} else {
				imageView = (GONetworkImageView) view;
			}
			container.addView(view);
			switch (type) {
			case 1:
				// The default and error images share MainFragment's bitmap. When that is null,
				// blank_blank is decoded again on every page created.
				BitmapDrawable bitmapDrawable = MainFragment
						.getDefaultBitmapDrawable();
				if (bitmapDrawable == null) {
					bitmapDrawable = new BitmapDrawable(getResources(),
							BitmapFactory.decodeResource(getResources(),
									R.drawable.blank_blank));
				}
				imageView.setDefaultBitmapDrawable(bitmapDrawable);
				imageView.setErrorBitmapDrawable(bitmapDrawable);

				Picture picture = pictures.get(position);
				// A null entry still gets a page, loaded from a fixed placeholder URL.
				if (picture != null) {
					imageView.setImageUrl(picture.getUrl(), RequestManager
							.getImageLoader(getActivity()));
				} else {
					imageView.setImageUrl("http://error", RequestManager
							.getImageLoader(getActivity()));
				}
				break;
			case 2:
				imageView.setImgResId(resourceId);
			}
			// A new listener is attached each time a page is created, including on reused views.
			imageView.setOnClickListener(new PictureViewBackClickListener(this));
			// The tag records the position this view now shows and is overwritten when the view is
			// reused.
			view.setTag(Integer.valueOf(position));
			return view;
		}

	}
}
