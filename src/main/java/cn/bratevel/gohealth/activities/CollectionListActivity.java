/*
 * Shows the collection list: onCreate binds the list view, hides its dividers, and gives it a
 * collection adapter and a refresh listener that holds this activity. delayedRefresh is the hook
 * for ending a refresh: it posts a stop task to the list 2000 ms later.
 */
package cn.bratevel.gohealth.activities;

import android.os.Bundle;

import cn.bratevel.gohealth.adapters.CollectionListAdapter;
import cn.bratevel.gohealth.v2.BaseActivity;
import cn.bratevel.gohealth.views.GHealthXListView;

import com.obsarix.android.abo.R;

/**
 * 
 * 收藏页面
 * 
 */
public class CollectionListActivity extends BaseActivity {

	/**
	 * Set only in onCreate, so it is null until the layout has been inflated.
	 */
	GHealthXListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		listView = (GHealthXListView) findViewById(R.id.list_content);
		listView.setDividerHeight(0);
		// The listener is given the activity itself so it can call back into it, such as
		// delayedRefresh.
		listView.setXListViewListener(new CollectionListRefreshListener(this));
		listView.setAdapter(new CollectionListAdapter(getActivity()));
	}

	/**
	 * 延迟两秒后在列表上执行收尾任务
	 */
	protected void delayedRefresh() {
		// The guard skips the post if this runs before onCreate has set the list, in which case
		// nothing is scheduled.
		if (listView != null) {
			// The task runs on the UI thread after 2000 ms, and only if the list view is still
			// around to run its message queue.
			listView.postDelayed(new CollectionListStopRunnable(this), 2000);
		}
	}

}
