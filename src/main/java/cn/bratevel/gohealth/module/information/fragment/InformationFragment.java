/*
 * Shows a paged list of articles under an ad carousel header, with pull-to-refresh and load-more
 * passed to a presenter. The list's refresh and load-more callbacks call the presenter, which
 * answers through startLoading, setData, stopLoading, onFailed and setLoadMoreEnable. The
 * refreshing flag records which kind of load was started last, so setData updates the carousel
 * only for a refresh. Each setData call replaces the adapter's article list with the one from the
 * response. The carousel header is removed or re-added as the pager reports whether it has ads.
 */
package cn.bratevel.gohealth.module.information.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.information.activity.InformationDetailActivity;
import cn.bratevel.gohealth.module.information.activity.InformationView;
import cn.bratevel.gohealth.module.information.adapter.InformationAdapter;
import cn.bratevel.gohealth.module.information.presenter.InformationPresenter;
import cn.bratevel.gohealth.module.information.presenter.InformationPresenterImpl;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Article;
import cn.bratevel.gohealth.module.network.model.responese.Information;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.CarouselViewPager;

import com.obsarix.android.abo.R;
import com.obsarix.util.ToastUtils;
import com.zalnetor.views.XListView;

import java.util.List;

public class InformationFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, InformationView,
		CarouselViewPager.OnCallbackListener, XListView.IXListViewListener {

	/**
	 * Carousel height as a fraction of screen width (9:16); on a 1080-pixel-wide screen the header
	 * is (int)(0.5625 * 1080) = 607 pixels tall.
	 */
	public static final float IMAGE_ASPECT_RATIO = 0.5625f;

	private View rootView;
	private View errorLayout;

	private CarouselViewPager carouselPager;
	private XListView listView;
	private InformationAdapter adapter;

	/**
	 * Set once the first automatic refresh has been asked for, so becoming visible again does not
	 * start another.
	 */
	private boolean refreshRequested;
	/**
	 * True after onRefresh and false after onLoadMore; setData reads it to decide whether to
	 * replace the ads.
	 */
	private boolean refreshing;
	private InformationPresenter presenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.information_fragment, null);

		// Runs after rootView is inflated, because it looks the error view up inside it.
		initErrorLayout();

		// Created before the adapter, because the adapter's first list comes from the presenter.
		presenter = new InformationPresenterImpl(getContext(), this);

		listView = (XListView) rootView.findViewById(R.id.lv_content);
		listView.setXListViewListener(this);
		adapter = new InformationAdapter(getContext());
		adapter.setArticleList(presenter.getArticleList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		initCarousel();

		return rootView;
	}

	private void initCarousel() {
		carouselPager = new CarouselViewPager(getContext());
		carouselPager.setIndicatePosition(18);
		carouselPager.showIndicateTitle(true);
		int screenWidth = DensityUtils.getScreenSize(getContext()).x;
		int imageHeight = (int) (IMAGE_ASPECT_RATIO * screenWidth);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
		carouselPager.setLayoutParams(lp);
		carouselPager.setOnCallbackListener(this);
		// The carousel becomes a list header, which shifts article positions in onItemClick.
		listView.addHeaderView(carouselPager);
	}

	private void initErrorLayout() {
		errorLayout = rootView.findViewById(R.id.icl_errorLayout);
		// Lifting a touch on the error view starts a reload; every touch is consumed.
		errorLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					onRefresh();
				return true;
			}
		});
	}

	/**
	 * Changes visibility only when it differs; hiding uses GONE so the view takes no space.
	 */
	private void setViewVisible(View view, boolean show) {
		if (show) {
			if (view.getVisibility() != View.VISIBLE)
				view.setVisibility(View.VISIBLE);
		} else {
			if (view.getVisibility() == View.VISIBLE)
				view.setVisibility(View.GONE);
		}
	}

	public void refresh() {
		// Visibility hints can arrive before onCreateView, while listView is still null; the call
		// is then skipped and refreshRequested stays false, so a later hint tries again.
		if (listView == null)
			return;
		refreshRequested = true;
		listView.autoRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !refreshRequested) {
			refresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		// The true argument marks this as a refresh; onLoadMore passes false for the next page.
		presenter.loadDataList(true);
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		presenter.loadDataList(false);
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void setData(Information data) {
		// A successful response hides the error overlay that onFailed shows.
		setViewVisible(errorLayout, false);
		List<AdItem> adItems = data.getTopAd();
		if (refreshing) {
			// The indicator background is turned on only with at least two ads and is never turned
			// off here.
			if (adItems != null && adItems.size() > 1) {
				carouselPager.showIndicateLayoutBackground(true);
			}
			// Ads are replaced only after a refresh; load-more responses leave the carousel as it
			// was.
			carouselPager.setData(adItems);
		}

		List<Article> articles = data.getArticles();
		adapter.setArticleList(articles);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onFailed(String msg, int code) {
		ToastUtils.showNewToast(getContext(), msg);
		setViewVisible(errorLayout, true);
		// Load-more stays off after a failure until setLoadMoreEnable turns it on again.
		listView.setPullLoadEnable(false);
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// without ads the carousel header is removed, so shift the position back
		if (presenter.getAdItemList() == null
				|| presenter.getAdItemList().size() == 0) {
			position++;
		}
		List<Article> articleList = presenter.getArticleList();
		// Articles are read from the presenter's list. Example: with the carousel present,
		// position 2 maps to article 0; with no ads, position 1 is bumped to 2 and also maps to
		// article 0.
		Article article = articleList.get(position - 2);
		// A null entry in the list is ignored.
		if (article == null)
			return;
		InformationDetailActivity.toInformationActivity(getContext(),
				article.getId());
	}

	@Override
	public void onCallback(int type) {
		switch (type) {
		case CarouselViewPager.CALLBACK_CODE_NO_DATA:
			// With no ads the carousel header is taken out of the list.
			listView.removeHeaderView(carouselPager);
			break;
		case CarouselViewPager.CALLBACK_CODE_HAVE_DATA:
			// A header count of one or less is taken to mean the carousel is absent, so it is
			// re-added only then, as a non-selectable header.
			if (listView.getHeaderViewsCount() <= 1) {
				listView.addHeaderView(carouselPager, null, false);
			}
			break;
		default:
			break;
		}
	}
}
