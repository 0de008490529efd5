/*
 * Shows a topic's products under a full-width banner, loading data through a TopicPresenter that
 * calls back into this activity as its TopicListView. onCreate needs a topic id and then starts a
 * refresh. Pull-to-refresh and load-more ask the presenter for the same topic, passing true to
 * refresh and false to load more. The presenter turns load-more on or off and delivers the topic's
 * name, picture and products.
 */
package cn.bratevel.gohealth.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.home.adapter.TopicProductListAdapter;
import cn.bratevel.gohealth.module.home.presenter.TopicPresenter;
import cn.bratevel.gohealth.module.home.presenter.TopicPresenterImpl;
import cn.bratevel.gohealth.module.network.model.TopicDetail;
import cn.bratevel.gohealth.views.GHealthXListViewNormal;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;
import com.zalnetor.views.XListView;

/**
 * 专题商品列表Activity
 */

public class TopicProductListActivity extends BaseActivity implements TopicListView, XListView.IXListViewListener {
	private static final String EXTRA_TOPIC_ID = "topic_id";
	private GHealthXListViewNormal listView;
	private ABOImageView bannerImage;

	private TopicProductListAdapter adapter;

	private TopicPresenter presenter;

	private String topicId;



	public static void openTopic(Context context, String topicId) {
		Intent i = new Intent(context, TopicProductListActivity.class);
		i.putExtra(EXTRA_TOPIC_ID, topicId);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
		// A missing or empty id shows a toast and leaves, and the return stops the presenter and
		// the views from being created.
		if (TextUtils.isEmpty(topicId)) {
			ToastUtils.showNewToast(this, "专题id不能为空");
			onBackPressed();
			return;
		}
		presenter = new TopicPresenterImpl(this, this);
		initViews();
		// Starts the first load, and load-more stays off until the presenter turns it on through
		// setLoadMoreEnable.
		listView.autoRefresh();
	}

	private void initViews() {
		setContentView(R.layout.discount_activity);
		bannerImage = new ABOImageView(this);
		int width = ((WindowManager) getActivity().getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// The banner height is 26.5% of the screen width, so a screen 1080 px wide gives 286 px.
		// The width of -1 is MATCH_PARENT.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, (int) (width * 0.265f));

		bannerImage.setLayoutParams(params);
		bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bannerImage.setDefaultImageResId(R.drawable.home_discount_banner_default);
		bannerImage.setErrorImageResId(R.drawable.home_discount_banner_default);
		listView = (GHealthXListViewNormal) findViewById(R.id.list_content);
		adapter = new TopicProductListAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		// Added as a list header, so the banner scrolls with the rows.
		listView.addHeaderView(bannerImage);
	}

	@Override
	public void onRefresh() {
		presenter.loadTopicList(topicId, true);
	}

	@Override
	public void onLoadMore() {
		presenter.loadTopicList(topicId, false);
	}

	@Override
	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onFailed(String msg, int errorCode) {
		showTip(msg);
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void onGetTopicSuccess(TopicDetail td) {
		// Each successful load replaces the title, the banner picture and the rows with the
		// topic's data.
		setMiddleText(td.getName());
		bannerImage.loadImage(td.getPicture());
		adapter.setData(td.getProductions());
	}

}
