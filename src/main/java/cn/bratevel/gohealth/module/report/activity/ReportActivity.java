/*
 * Hosts two report pages in a ViewPager, the report list first and the query page second, with one
 * TextView tab for each. Tab clicks and page swipes both go through selectTab, which keeps
 * currentTab, the pager position and the tabs' selected state in step. The tab list, the fragment
 * list and the TAB_ constants share one index order, so reordering any of them must reorder all
 * three.
 */
package cn.bratevel.gohealth.module.report.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.home.adapter.MyFragmentPagerAdapter;
import cn.bratevel.gohealth.module.report.fragment.ReportListFragment;
import cn.bratevel.gohealth.module.report.fragment.ReportQueryFragment;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * 我的报告列表
	 */
	public final static int TAB_MINE = 0;
	/* 查询 */
	public final static int TAB_QUERY = 1;

	/**
	 * Starts at 0, which matches TAB_MINE, the first pager page and the tab marked selected in
	 * onCreate.
	 */
	private int currentTab;

	private TextView mineReportTab;

	private TextView queryReportTab;

	private ViewPager viewPager;

	private List<Fragment> fragments;

	private List<TextView> tabViews;

	/**
	 * 打开该界面
	 * 
	 * @param mContext
	 */
	public static void toReportActivity(Context mContext) {
		mContext.startActivity(new Intent(mContext, ReportActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_activity);
		showHeaderBar(false);

		mineReportTab = (TextView) findViewById(R.id.tv_mine_report);
		queryReportTab = (TextView) findViewById(R.id.tv_query_report);
		mineReportTab.setOnClickListener(this);
		queryReportTab.setOnClickListener(this);

		tabViews = new ArrayList<TextView>();
		tabViews.add(mineReportTab);
		tabViews.add(queryReportTab);
		// Set by hand because selectTab(0) would return at once while currentTab is already 0.
		mineReportTab.setSelected(true);

		fragments = new ArrayList<Fragment>();
		ReportListFragment chatFragment = new ReportListFragment();
		chatFragment.setType(0);
		ReportQueryFragment fDiscover = new ReportQueryFragment();
		fragments.add(chatFragment);
		fragments.add(fDiscover);
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		// Fragment index 0 is the list and 1 the query page, matching TAB_MINE and TAB_QUERY.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	private void selectTab(int tagIndex) {
		// A swipe reaches here through onPageSelected after the pager has already moved; the guard
		// skips the work when the index is unchanged, for example a tap on the tab already shown.
		if (currentTab == tagIndex) {
			return;
		}
		currentTab = tagIndex;
		// Scrolls smoothly to the page when the change came from a tab tap.
		viewPager.setCurrentItem(currentTab, true);
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == tagIndex) {
				tabViews.get(i).setSelected(true);
			} else {
				tabViews.get(i).setSelected(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int arg0) {
		selectTab(arg0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mine_report:
			selectTab(TAB_MINE);
			break;
		case R.id.tv_query_report:
			selectTab(TAB_QUERY);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes a View so it matches the click-handler signature, and closes the screen like the back
	 * key.
	 */
	public void onBack(View view) {
		onBackPressed();
	}
}
