/*
 * Serves a caller-supplied list of fragments to a ViewPager in list order. The page count is the
 * list size, which is read directly, so the list must not be null.
 */
package cn.bratevel.gohealth.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * viewpager适配器
 * */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as the list index directly, so the list order is the page order.
        return fragments.get(position);
    }


}
