/*
 * Lists test items with a check box, name and discount price, and takes each checked state from
 * the app-wide TestItemCart. Ticking adds an item to the cart and to checkedItems, and unticking
 * removes it from both, through TestItemCheckedListener. Row taps go through
 * TestItemRowClickListener, which toggles the box only when the item's type matches the first cart
 * entry. removeCheckItems takes out of the cart only the items this adapter recorded.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 检测项目adapter
 */
public class TestItemAdapter extends BaseAdapter {
	private ArrayList<TestItem> testItems;
	/**
	 * The selection lives in the shared TestItemCart instance, not in this adapter.
	 */
	TestItemCart selection;
	/**
	 * Items this adapter added to the cart, kept so that removeCheckItems can undo only those.
	 */
	ArrayList<TestItem> checkedItems;
	/**
	 * Both the row and remark-icon listeners call this directly, so it must be set before the user
	 * taps.
	 */
	RemarkClickListener remarkCallback;
	BaseActivity activity;

	public TestItemAdapter(Activity activity, ArrayList<TestItem> testItems) {
		// The cast requires a BaseActivity; the row listener uses its showTip.
		this.activity = (BaseActivity) activity;
		this.testItems = testItems;
		checkedItems = new ArrayList<TestItem>();
		selection = TestItemCart.getInstance();
	}

	public void setRemarkClickListener(RemarkClickListener callback) {
		remarkCallback = callback;
	}

	@Override
	public int getCount() {
		return testItems != null && !testItems.isEmpty() ? testItems.size() : 1;
	}

	@Override
	public Object getItem(int full) {
		return testItems.get(full);

	}

	@Override
	public long getItemId(int full) {
		return full;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int full, View convertView, ViewGroup parent) {
		View view = null;
		if (testItems == null || testItems.isEmpty()) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.blank_layout, null);
			// Placeholder height is the display height minus the top of the visible frame, which
			// is taken as the status bar height.
			Rect rect = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			int contentViewHeight = activity.getWindowManager()
					.getDefaultDisplay().getHeight()
					- statusBarHeight;
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeight));
			view.setOnClickListener(null);
			return view;
		}
		view = LayoutInflater.from(activity).inflate(
				R.layout.custom_package_item_child, null);
		TestItem testItem = testItems.get(full);
		// 检测项目名
		TextView field = (TextView) view.findViewById(R.id.item_name);
		field.setText(testItem.getFullName());
		// 检测项目价格
		TextView price = (TextView) view.findViewById(R.id.item_price);
		price.setText("￥" + testItem.getDiscountPrice());
		// 检测项目选择框
		CheckBox checker = (CheckBox) view.findViewById(R.id.item_check);
		// The checked state comes from matching codes against the shared cart, so items picked on
		// other screens show as checked here too.
		boolean isItemChecked = isItemChecked(testItem.getCode());
		checker.setChecked(isItemChecked);

		// Checked names are shown dark and unchecked names gray, the same colours the check
		// listener applies when the box is toggled.
		if (isItemChecked) {
			field.setTextColor(activity.getResources().getColor(
					R.color.text_black_535353));
		} else {
			field.setTextColor(activity.getResources().getColor(
					R.color.text_gray_c0c0c0));
		}
		// The listener is attached after setChecked, so setting the initial state does not add to
		// or remove from the cart.
		checker.setOnCheckedChangeListener(new TestItemCheckedListener(this,
				field, testItem));
		// 添加事件
		ImageView remark = (ImageView) view.findViewById(R.id.img_problem);

		remark.setOnClickListener(new ProblemIconClickListener(this, remark,
				testItem));
		view.setOnClickListener(new TestItemRowClickListener(this, testItem,
				checker));
		return view;
	}
	
	// 从已选列表中移除本适配器勾选过的检测项
	public void removeCheckItems() {
		if (checkedItems != null && checkedItems.size() > 0) {
			int size = checkedItems.size();
			for (int i = 0; i < size; ++i) {
				// List.remove(Object) matches by equals, so only cart entries equal to a recorded
				// item are removed.
				selection.getTestItems().remove(checkedItems.get(i));
			}
		}
	}



	/**
	 * Linear search by code; code must not be null, because equals is called on it.
	 */
	private boolean isItemChecked(String code) {
		for (TestItem testItem : selection.getTestItems()) {
			if (code.equals(testItem.getCode())) {
				return true;
			}
		}
		return false;
	}

	/******************  内部方法回调接口    *********************/
	public interface RemarkClickListener {
		void hiddenRemark();

		void showRemark(View v, TestItem item);
	}

}
