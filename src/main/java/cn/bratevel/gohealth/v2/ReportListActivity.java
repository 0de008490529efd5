/*
 * Shows a pull-to-refresh list of reports: the signed-in user's own when the intent's "type" is 0,
 * or otherwise those for the phone and code passed in the intent. A ReportListPresenter is given
 * the listener field and supplies the items that the ReportListView adapter displays. Refresh work
 * is posted as runnables to the list view.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;

import cn.bratevel.gohealth.module.report.adapter.ReportListView;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.presenter.ReportListPresenter;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

public class ReportListActivity extends BaseActivity {

	XListView listView;
	ReportListPresenter presenter;
	ReportListView adapter;

	ReportListPresenter.ReportListView listener = new ReportListPresenterView(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("type", 0);
		// Type 0 is the only type that needs a login. Without one the activity shows a tip and
		// finishes before any layout or view is set up.
		if (type == 0 && !UserManager.isUserLogin(getActivity())) {
			showTip(R.string.error_login_first);
			finish();
		} else {
			String phone = getIntent().getStringExtra("phone");
			String code = getIntent().getStringExtra("code");

			// The presenter must exist before the adapter below, which is built on
			// presenter.getItems().
			presenter = new ReportListPresenter(getActivity(), type, phone,
					code);
			presenter.setupInterface(listener);

			setContentView(R.layout.activity_report_list);
			CommonHeaderBarView header = (CommonHeaderBarView) findViewById(R.id.header);

			if (type == 0) {
				header.setTitle("我的报告");
			} else {
				header.setTitle("检测报告");
			}

			listView = (XListView) findViewById(R.id.list_content);
			listView.setDividerHeight(0);
			// Only pull-down refresh is active; loading more at the bottom of the list is turned
			// off.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(new ReportListRefreshListener(this));

			adapter = new ReportListView(getActivity(), presenter.getItems());
			listView.setAdapter(adapter);

			listView.post(new ReportListInitialRefresh(this));
		}
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		// Posting queues the runnable on the UI thread instead of running it inside afterLogin.
		listView.post(new ReportListDelayedRefresh(this));
	}
}
