/*
 * Feeds a ViewPager from a fragment list handed in at construction or through setList. The page
 * count follows the list's size, and each page is the list entry at its index.
 */
package cn.bratevel.gohealth.module.mine.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragmentPagerAdapter extends FragmentPagerAdapter {

	List<Fragment> fragments;
	FragmentManager fragmentManager;

	public List<Fragment> getList() {
		return fragments;
	}

	public void setList(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	public UserInfoFragmentPagerAdapter(FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.fragmentManager = fm;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * Reporting POSITION_NONE for every page makes the pager fetch its pages again after
	 * notifyDataSetChanged instead of keeping them in place.
	 */
	@Override
	public int getItemPosition(Object fragment) {
		return PagerAdapter.POSITION_NONE;
	}
}
