/*
 * Shows one test report: the tester's name and phone come from the ReportItem extra, and the body
 * is a single fragment in R.id.container. When the item has a show URL, a WebFragment loads it;
 * when it has none, a ReportDetailFragment is used. Before adding a fragment, showDetailFragment
 * looks it up by tag and shows the existing one, so repeated calls do not stack duplicates.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.fragments.ReportDetailFragment;
import cn.bratevel.gohealth.fragments.WebFragment;

import com.obsarix.android.abo.R;

public class ReportDetailActivity extends BaseActivity {
	
	/**
	 * Intent extra key for the ReportItem; without it the screen finishes immediately.
	 */
	public static final String EXTRA_TESTER = "KEY_TESTER";
	ReportItem reportItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		reportItem = (ReportItem)getIntent().getSerializableExtra(EXTRA_TESTER);
		if (reportItem == null) {
			finish();
		} else {
			setContentView(R.layout.activity_report_detail);
			
			TextView textName = (TextView) findViewById(R.id.text_name);
			TextView textPhone = (TextView) findViewById(R.id.text_phone);
			textName.setText(reportItem.getName());
			textPhone.setText(reportItem.getPhone());
			
			findViewById(R.id.image_left_icon).setOnClickListener(new ReportDetailBackClickListener(this));
			
			showDetailFragment();
		}
	}

	protected void showDetailFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		if (TextUtils.isEmpty(reportItem.getShowUrl())) { // 没有回执报告了，显示仅供参考
			ReportDetailFragment fragment = (ReportDetailFragment) fragmentManager
					.findFragmentByTag("ReportDetailFragment");
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragment != null) {
				transaction.show(fragment);
			} else {
				fragment = ReportDetailFragment.getReportDetailFragment(reportItem.getShowUrl());
				transaction.add(R.id.container, fragment, "ReportDetailFragment");
			}
			// commitAllowingStateLoss lets the transaction go through even after the activity's
			// state has been saved, instead of throwing.
			transaction.commitAllowingStateLoss();
			
		} else {// 显示回执单
			WebFragment fragment = (WebFragment) fragmentManager.findFragmentByTag("WebFragment");
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragment != null) {
				transaction.show(fragment);
			} else {
				fragment = WebFragment.getWebFragment(reportItem.getShowUrl());
				transaction.add(R.id.container, fragment, "WebFragment");
			}
			transaction.commitAllowingStateLoss();
		}
	}
}
