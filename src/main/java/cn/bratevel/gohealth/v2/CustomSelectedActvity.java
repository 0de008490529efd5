/*
 * Shows the items held by the TestItemCart singleton in a TestItemAdapter. When the user leaves,
 * it reports RESULT_OK if the size of that list differs from the size recorded when the screen
 * opened, and it plays a slide animation.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.product.adapter.TestItemAdapter;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.TextRemarkView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 显示选中的自定义套餐
 * 
 */
public class CustomSelectedActvity extends BaseActivity {

	public static final int REQUEST_CODE = 3;
	/**
	 * Snapshot of the list size taken in initViews; only a change in size, not in which items are
	 * present, triggers RESULT_OK.
	 */
	int originalCount;
	EditText searchInput;
	private ListView listView;
	private TestItemAdapter itemAdapter;
	private ArrayList<TestItem> selectedItems;
	TextRemarkView remarkView;
	View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_custom_selected);
		initViews();
	}

	@Override
	public void onBackPressed() {
		// Calling setResult before super.onBackPressed makes sure the result is in place when the
		// activity finishes.
		if (originalCount != selectedItems.size()) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
		// Called after the finish so that the slide-down transition replaces the default exit
		// animation.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		remarkView = (TextRemarkView) findViewById(R.id.text_content);
		selectedItems = TestItemCart.getInstance().getTestItems();
		originalCount = selectedItems.size();
		itemAdapter = new TestItemAdapter(getActivity(), selectedItems);
		listView.setAdapter(itemAdapter);
		listView.setOnScrollListener(new SelectedScrollListener(this));
		listView.setOnScrollListener(new SelectedListScrollListener(this));
		itemAdapter.setRemarkClickListener(new SelectedRemarkCallback(this));
	}

	/**
	 * Builds a full-width, left-aligned keyword row on a white background whose click is passed,
	 * with its text, to SelectedKeywordClickListener.
	 */
	public TextView getGenericView(String text) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tv.setPadding(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 6),
				DensityUtils.dip2px(getActivity(), 6), DensityUtils.dip2px(getActivity(), 6));
		tv.setText(text);
		tv.setBackgroundColor(getActivity().getResources().getColor(R.color.white_bg_color));
		tv.setOnClickListener(new SelectedKeywordClickListener(this, text));
		return tv;
	}
}
