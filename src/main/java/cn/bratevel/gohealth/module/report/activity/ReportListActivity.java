/*
 * Hosts a single ReportListFragment in R.id.fl_main under the "检测报告" title, passing it the phone
 * and chat id given to toReportListActivity as the "phone" and "code" extras. onPrepareData then
 * asks the same fragment to run its after-login step.
 */
package cn.bratevel.gohealth.module.report.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.report.fragment.ReportListFragment;

import com.obsarix.android.abo.R;

public class ReportListActivity extends BaseActivity{
	private ReportListFragment listFragment;

	public static void toReportListActivity(Context mContext, String phone,String currentChatId) {
		Intent i = new Intent(mContext, ReportListActivity.class);
		i.putExtra("phone", phone);
		i.putExtra("code", currentChatId);
		mContext.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String phone=getIntent().getStringExtra("phone");
		String currentChatId = getIntent().getStringExtra("code");
		setContentView(R.layout.report_list_actvity_layout);
		setMiddleText("检测报告");

		// After recreation the fragment manager has already restored the fragment, so it is
		// reused; initData runs in both cases so it always gets this intent's extras, but only a
		// new fragment is added.
		listFragment=(ReportListFragment)getSupportFragmentManager().findFragmentById(R.id.fl_main);
		boolean isNew = listFragment == null;
		if (isNew) {
			listFragment=new ReportListFragment();
		}
		listFragment.initData(1,phone,currentChatId);
		if (isNew) {
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fl_main, listFragment);
			ft.commit();
		}
	}
	
	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// Relies on listFragment having been set in onCreate.
		listFragment.afterLogin();
	}

}
