/*
 * Pages a fixed list of prebuilt views. instantiateItem adds the view at a position to the pager
 * and returns that same view as the page key. isViewFromObject compares the key by identity, and
 * destroyItem removes the view again. No page state is saved or restored.
 */
package cn.bratevel.gohealth.v2;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

	public ArrayList<View> views;

	public MyPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader c) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
