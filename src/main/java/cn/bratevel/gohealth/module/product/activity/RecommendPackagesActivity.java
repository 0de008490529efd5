/*
 * Shows two pages, recommended packages and group packages, in a ViewPager whose position is kept
 * in step with a two-button RadioGroup. Checking a button moves the pager, and selecting a page
 * checks the matching button. Both pages are ExpandableListViews built in code and held in the
 * pages list, which MyPagerAdapter serves by index. onCreate must run initTabBar before initPager,
 * because onPageSelected checks radio buttons through the radioGroup field. The tab bar also shows
 * how many test items the TestItemCart singleton holds.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.product.adapter.PackageListAdapter;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 功能：推荐套餐
 */
public class RecommendPackagesActivity extends BaseActivity {

    public static final int DEFAULT_TAB = 0;
    private RadioGroup radioGroup;// 选项卡
    private ViewPager viewPager;// 可以左右滑动的控件
    private ArrayList<View> pages = new ArrayList<View>();
    private PackageListAdapter adapter;
    /**
     * Filled once in initTabBar with the cart's item count; no code in this class updates it
     * afterwards.
     */
    private TextView testItemCount;// 检测项

    private ExpandableListView recommendList;
    private ExpandableListView groupList;

    public static Intent actionRecommendPackagesActivity(Context context) {
        return new Intent(context, RecommendPackagesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_recommend_packages);
        showHeaderBar(false);
        initTabBar();
        initPager();
    }

    private void initTabBar() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to page indexes 0 and 1, which must match the order in which
                // initPager adds the two lists to pages.
                switch (checkedId) {
                case R.id.recommemdpackages_radio:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.grouppackages_radio:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
                }

            }
        });
        testItemCount = (TextView) findViewById(R.id.test_item_count);
        int count = TestItemCart.getInstance().getTestItems().size();
        testItemCount.setText(String.valueOf(count));
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Index 0 of pages is the recommended list and index 1 is the group list; a divider height
        // of 0 removes the lines between rows.
        recommendList = new ExpandableListView(getActivity());
        recommendList.setDividerHeight(0);
        pages.add(recommendList);
        groupList = new ExpandableListView(getActivity());
        groupList.setDividerHeight(0);
        pages.add(groupList);
        viewPager.setAdapter(new MyPagerAdapter());
        MyOnPageChangeListener pageChangeListener = new MyOnPageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(DEFAULT_TAB);
        // A new ViewPager already sits on item 0, so setCurrentItem(0) selects nothing new and
        // sends no page-selected event. The direct call checks the first radio button and starts
        // the first load.
        pageChangeListener.onPageSelected(DEFAULT_TAB);

    }

    /**
     * Adapter over the fixed pages list. Each page view serves as its own key, so instantiateItem
     * returns the view it attached and isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns nothing to restore, and restoreState ignores what it is given, so the pager
            // keeps no page state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    // 页数改变监听类
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                // Checking the button fires onCheckedChanged, which calls setCurrentItem with the
                // page already shown, so the two listeners do not loop.
                radioGroup.check(R.id.recommemdpackages_radio);
                // Loads the recommended packages only while no adapter has been set.
                if (adapter == null) {
                    getRecommendPackages();
                }
                break;
            case 1:
                radioGroup.check(R.id.grouppackages_radio);
                break;

            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    public void getRecommendPackages() {
    }



    public void onSettle(View view) {// 结算

    }
}
