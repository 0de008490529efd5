/*
 * Lists the user's saved testers and reloads them through FavoriteTestersPresenter on a pull,
 * after login, and after an add, edit or delete completes. The type extra picks view or select
 * mode. In select mode, the tester passed in is pre-marked when data arrives, and pressing back
 * returns the marked tester as the result. New data reaches the page through setTesterList, which
 * hands it to the adapter.
 */
package cn.bratevel.gohealth.module.mine.tester.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.mine.tester.adapter.FavoriteTesterAdapter;
import cn.bratevel.gohealth.module.mine.tester.presenter.FavoriteTestersPresenter;
import cn.bratevel.gohealth.module.mine.tester.presenter.FavoriteTestersPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Tester;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

/**
 * @desc 就诊人列表的页面
 */
public class FavoriteTestersListActivity extends BaseActivity implements
		LoginCallback, FavoriteTestersView {

	public static final int TYPE_VIEW = 0;
	/**
	 * Modes read from EXTRA_TYPE. Any other value behaves like view mode: nothing is pre-marked
	 * and back returns no result.
	 */
	public static final int TYPE_SELECT = 16;
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TESTER = "tester";
	private int mode;// 页面模式

	private XListView listView;// 列表
	private FavoriteTesterAdapter adapter;
	private FavoriteTestersPresenter presenter;

	/**
	 * Tester passed in by the caller for select mode; when it is null, nothing is pre-marked.
	 */
	private Tester selectedTester;

	public static final int REQUEST_ADD_TESTER = 0x712;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		/* 接收传入的参数 */
		mode = intent.getIntExtra(EXTRA_TYPE, TYPE_VIEW);
		selectedTester = (Tester) intent.getSerializableExtra(EXTRA_TESTER);

		setContentView(R.layout.activity_favorite_contacts);
		setMiddleText(R.string.favorite_contacts_title);
		presenter = new FavoriteTestersPresenterImpl(this, this);
		// 初始化UI
		initUI();
	}

	private void initUI() {
		listView = (XListView) findViewById(R.id.list_content);
		listView.setDividerHeight(0);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				presenter.loadListData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		// The adapter starts with the presenter's current list and the page mode; later data
		// replaces that list through setTesterList.
		adapter = new FavoriteTesterAdapter(getActivity(),
				presenter.getTesterList(), mode);
		adapter.setPresenter(presenter);
		listView.setAdapter(adapter);
		// 设置登录状态切换监听
		setLoginListener(this);
		// 判断登录情况
		if (checkLogin()) {
			autoRefreshList();
		}
	}

	/**
	 * @desc 自动刷新列表
	 */
	private void autoRefreshList() {
		// Posted to the list view, so autoRefresh runs on a later UI-thread turn rather than
		// inside the current setup call.
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.autoRefresh();
			}
		});
	}

	/**
	 * @param view
	 * @desc 添加就诊人
	 */
	public void onAdd(View view) {
		FavoriteTesterEditActivity.openAddTesterActivity(getActivity());
	}

	@Override
	public void onBackPressed() {
		switch (mode) {
		case TYPE_VIEW:
			break;
		case TYPE_SELECT:
			// The loop does not stop at the first match, so if several testers are marked, the
			// last one wins.
			Tester tester = null;
			for (Tester t : presenter.getTesterList()) {
				if (t.isSelected()) {
					tester = t;
				}
			}
			// With no marked tester no result is set, so the caller gets RESULT_CANCELED; the
			// extra key is the same as EXTRA_TESTER.
			if (tester != null) {
				Intent intent = new Intent();
				intent.putExtra("tester", tester);
				setResult(RESULT_OK, intent);
			}
			break;
		}
		super.onBackPressed();
	}

	@Override
	public void loginSucess() {
		autoRefreshList();
	}

	/**
	 * Closing goes through onBackPressed, so in select mode the result handling still runs.
	 */
	@Override
	public void loginFailed() {
		// 未登录则关闭当前页面
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add and edit screens report back here, and only RESULT_OK reloads the list;
		// onAddSuccess and onUpdateSuccess do nothing on this page.
		if (requestCode == FavoriteTesterEditActivity.REQUEST_CODE_ADD) {
			if (resultCode == RESULT_OK) {
				autoRefreshList();
			}
		} else if (requestCode == FavoriteTesterEditActivity.REQUEST_CODE_EDIT) {
			if (resultCode == RESULT_OK) {
				autoRefreshList();
			}
		}
	}

	/**
	 * Called when loading ends; it stops both the refresh state and the load-more state of the
	 * list.
	 */
	@Override
	public void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void setTesterList(List<Tester> testerList) {
		// Marks only the first tester whose id equals the passed-in tester's id; a null id on a
		// listed tester would make equals throw.
		if (mode == TYPE_SELECT && selectedTester != null) {
			for (Tester tester : testerList) {
				if (tester.getId().equals(selectedTester.getId())) {
					tester.setSelected(true);
					break;
				}
			}
		}

		adapter.setTesterList(testerList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void onFailed(String msg, int errorcode) {
		showTip(msg);
	}

	@Override
	public void onAddSuccess() {
	}

	@Override
	public void onUpdateSuccess() {
	}

	@Override
	public void onDeleteSuccess() {
		showTip(getResources().getString(
				R.string.favortite_tester_delete_success));
		autoRefreshList();
	}
}
