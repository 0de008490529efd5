/*
 * Builds a fixed three-part screen in code: a carousel across the top whose height is one third of
 * the screen width, a 100 dp list on the left below it, and a second list filling the space to its
 * right. Callers reach the children through the getters and attach adapters with the setters,
 * which keep a reference and hand the adapter to the matching list.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

public class SubCategoryView extends RelativeLayout {

	/**
	 * Ratio of carousel height to screen width; a 1080 px wide screen gives (int)(1080 * 1/3) =
	 * 360 px.
	 */
	public static final float IMAGE_RATE = 1f / 3f;
	private CarouselViewPager carouselViewPager;
	private XListView leftListView;
	private XListView rightListView;
	private BaseAdapter leftAdapter;
	private BaseAdapter rightAdapter;

	public SubCategoryView(Context context) {
		super(context);
		initView(context);
	}

	public SubCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		carouselViewPager = new CarouselViewPager(context);
		leftListView = new XListView(context);
		rightListView = new XListView(context);

		// Ids must be set before the layout rules below, because RelativeLayout resolves BELOW and
		// RIGHT_OF through these ids; without them the lists would stack over the carousel.
		carouselViewPager.setId(R.id.secondar_category_view_carouse_view_id);
		leftListView.setId(R.id.secondar_category_view_left_listview_id);
		rightListView.setId(R.id.secondar_category_view_right_listview_id);

		// Only the left list has pulling turned off; the right list keeps XListView's own pull
		// settings.
		leftListView.setPullLoadEnable(false);
		leftListView.setPullRefreshEnable(false);
		// A zero cache color hint, a transparent selector and no divider make rows draw with no
		// highlight or separator.
		leftListView.setCacheColorHint(0);
		leftListView.setSelector(R.color.transparent);
		leftListView.setDivider(null);
		leftListView.setDividerHeight(0);

		rightListView.setCacheColorHint(0);
		rightListView.setSelector(R.color.transparent);
		rightListView.setDivider(null);
		rightListView.setDividerHeight(0);

		// Uses the screen width rather than this view's width, so the carousel height is fixed
		// before any layout pass.
		int carouseHight = (int) (DensityUtils.getScreenSize(getContext()).x * IMAGE_RATE);
		RelativeLayout.LayoutParams carouseLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, carouseHight);
		carouselViewPager.setLayoutParams(carouseLP);
		addView(carouselViewPager);

		RelativeLayout.LayoutParams listLeftLP = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 100), LayoutParams.MATCH_PARENT);
		listLeftLP.addRule(RelativeLayout.BELOW, R.id.secondar_category_view_carouse_view_id);
		leftListView.setLayoutParams(listLeftLP);
		addView(leftListView);

		RelativeLayout.LayoutParams listRightLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listRightLP.addRule(RelativeLayout.BELOW, R.id.secondar_category_view_carouse_view_id);
		// MATCH_PARENT width combined with RIGHT_OF makes the right list take all the width left
		// after the 100 dp column.
		listRightLP.addRule(RelativeLayout.RIGHT_OF, R.id.secondar_category_view_left_listview_id);
		rightListView.setLayoutParams(listRightLP);
		addView(rightListView);
	}

	public void setCarouseData(List<AdItem> data) {
		carouselViewPager.setData(data);
	}

	public CarouselViewPager getCarouselViewPager() {
		return carouselViewPager;
	}

	public XListView getLeftListView() {
		return leftListView;
	}

	public XListView getRightListView() {
		return rightListView;
	}

	public BaseAdapter getLeftAdapter() {
		return leftAdapter;
	}

	public void setLeftAdapter(BaseAdapter leftAdapter) {
		this.leftAdapter = leftAdapter;
		leftListView.setAdapter(leftAdapter);
	}

	public BaseAdapter getRightAdapter() {
		return rightAdapter;
	}

	public void setRightAdapter(BaseAdapter rightAdapter) {
		this.rightAdapter = rightAdapter;
		rightListView.setAdapter(rightAdapter);
	}
}
