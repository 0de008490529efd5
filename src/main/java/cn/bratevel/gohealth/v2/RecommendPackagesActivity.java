/*
 * Shows a two-tab screen: a radio-group header and a ViewPager whose two pages are
 * ExpandableListViews created in code, recommended packages first and group packages second.
 * Selecting a page checks the matching radio button and calls that tab's loader only while its
 * adapter is still null. The header shows how many test items are in the shared TestItemCart when
 * the screen is created.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.adapters.GroupPackageAdapter;
import cn.bratevel.gohealth.adapters.RecommendPackageAdapter;
import cn.bratevel.gohealth.manager.TestItemCart;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 推荐套餐界面
 * 
 */
public class RecommendPackagesActivity extends BaseActivity {
	ViewPager viewPager;
	private RadioGroup radioGroup;
	private ExpandableListView recommendList;
	private ExpandableListView groupList;
	private RecommendPackageAdapter recommendAdapter;
	private GroupPackageAdapter groupAdapter;
	private TextView testItemCountView;
	/**
	 * The order of this list is the page index: 0 is the recommended list and 1 is the group list,
	 * matching the cases in onPageSelected.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	public static final int TAB_RECOMMEND = 0;

	/**
	 * Builds a plain intent for this screen with no extras.
	 */
	public static Intent actionRecommendPackagesActivity(Context context) {

		Intent intent = new Intent(context, RecommendPackagesActivity.class);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_activity_recommend_packages);
		initHeader();
		initViewPager();
	}

	public void onSettle(View view) {
	}

	private void initHeader() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(new RecommendTabCheckedListener(this));
		testItemCountView = (TextView) findViewById(R.id.test_item_count);
		// The cart count is read once here and is not refreshed while the screen stays open.
		int count = TestItemCart.getInstance().getTestItems().size();
		testItemCountView.setText(String.valueOf(count));
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		recommendList = new ExpandableListView(getActivity());
		recommendList.setDividerHeight(0);
		pageViews.add(recommendList);
		groupList = new ExpandableListView(getActivity());
		groupList.setDividerHeight(0);
		pageViews.add(groupList);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(TAB_RECOMMEND);
		// Setting the page that is already current does not report a selection to the listener, so
		// a listener is invoked by hand to check the first radio button and start the first tab's
		// load.
		new MyOnPageChangeListener().onPageSelected(TAB_RECOMMEND);
	}

	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		public int getCount() {
			return pageViews.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);

			return pageViews.get(position);
		}

		public boolean isViewFromObject(View container, Object object) {
			return container == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager keeps no adapter state of its own across restores.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {

			// Positions other than 0 and 1 fall through and change nothing.
			switch (arg0) {
			case 0:
				radioGroup.check(R.id.recommemdpackages_radio);
				if (recommendAdapter == null) {
					getRecommendPackages();
				}
				break;
			case 1:
				radioGroup.check(R.id.grouppackages_radio);
				if (groupAdapter == null) {
					getGoupsPackages();
				}
				break;
			}
		}
	}

	public void getRecommendPackages() {

	}

	public void getGoupsPackages() {

	}
}
