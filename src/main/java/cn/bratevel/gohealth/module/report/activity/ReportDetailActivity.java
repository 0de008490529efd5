/*
 * Shows one report passed in the intent as a ReportItem under EXTRA_TESTER, with the tester's name
 * and phone in the header. The body is a fragment: a WebFragment for the report's show URL when
 * there is one, otherwise a ReportDetailFragment loaded from the report's id path. Without the
 * extra, the activity closes before setting any layout.
 */
package cn.bratevel.gohealth.module.report.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.network.model.ReportItem;
import cn.bratevel.gohealth.module.report.fragment.ReportDetailFragment;
import cn.bratevel.gohealth.module.report.fragment.WebFragment;

import com.obsarix.android.abo.R;

/**
 * 废弃
 *
 */
@Deprecated
public class ReportDetailActivity extends BaseActivity {

	public static final String EXTRA_TESTER = "KEY_TESTER";
	ReportItem tester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tester = (ReportItem) getIntent().getSerializableExtra(EXTRA_TESTER);
		// Checked before setContentView, so a missing extra never inflates the layout or reaches
		// the tester getters below.
		if(tester==null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_report_detail);
		showHeaderBar(false);
		TextView name = (TextView) findViewById(R.id.tv_tester_name);
		TextView phone = (TextView) findViewById(R.id.tv_tester_phone);
		
		name.setText(tester.getName());
		phone.setText(tester.getPhone());
		findViewById(R.id.image_left_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		showDetailFragment();
	}

	/**
	 * Each fragment is looked up by the same tag it is added under, so after the activity is
	 * recreated the restored fragment is shown again instead of a second one being stacked in the
	 * container.
	 */
	protected void showDetailFragment() {
		FragmentManager manager = getSupportFragmentManager();
		
		if (TextUtils.isEmpty(tester.getShowUrl())) {
			FragmentTransaction transaction = manager.beginTransaction();
			ReportDetailFragment fragment = (ReportDetailFragment) manager.findFragmentByTag("ReportDetailFragment");
			if (fragment != null) {
				transaction.show(fragment);
			} else {
				// With no show URL there is no page to load: the detail comes from the report's own
				// path instead.
				transaction.add(R.id.container, ReportDetailFragment.getReportDetailFragment("/v2/reports/" + tester.getReportId()), "ReportDetailFragment");
			}
			// commitAllowingStateLoss lets the transaction go through even if state has already
			// been saved, at the cost of it possibly not being kept across a restore.
			transaction.commitAllowingStateLoss();
		} else {
			WebFragment fragment = (WebFragment) manager.findFragmentByTag("WebFragment");
			FragmentTransaction transaction = manager.beginTransaction();
			if (fragment != null) {
				transaction.show(fragment);
			} else {
				transaction.add(R.id.container, WebFragment.getWebFragment(tester.getShowUrl()), "WebFragment");
			}
			transaction.commitAllowingStateLoss();
		}
	}

}
