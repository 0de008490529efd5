/*
 * Pages the cover screen's ViewPager through the activity's pageViews list, which supplies both
 * the page count and the page objects themselves.
 */
package cn.bratevel.gohealth.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class CoverPagerAdapter extends PagerAdapter {
    final CoverActivity activity;

    CoverPagerAdapter(CoverActivity activity) {
        this.activity   = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the View itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up again by position in pageViews rather than taken from the passed
        // object, so that index must still hold the same view.
        container.removeView(activity.pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(activity.pageViews.get(position));
        return activity.pageViews.get(position);
    }
}
