/*
 * Row tap for CustomItemAdapter: hides any open remark first, then toggles the row's box only when
 * the selection is empty or the item's type equals the first selected item's type. Otherwise it
 * shows a tip and leaves the selection unchanged. Toggling fires whatever change listener the box
 * holds.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.view.View;
import android.widget.CheckBox;

import cn.bratevel.gohealth.module.network.model.TestItem;

import java.util.ArrayList;

/**
 * 选择监听
 */
class TestItemClickListener implements View.OnClickListener {

	final CustomItemAdapter adapter;
	private final TestItem item;
	private final CheckBox checker;

	TestItemClickListener(CustomItemAdapter adapter, TestItem item, CheckBox checker) {
		this.adapter = adapter;
		this.item = item;
		this.checker = checker;
	}

	/**
	 * 选择，取消，隐藏注解
	 */
	@Override
	public void onClick(View view) {
		if (adapter.remarkClickListener != null) {
			adapter.remarkClickListener.hiddenRemark();
		}

		ArrayList<TestItem> testItems = adapter.itemManager.getTestItems();
		if (testItems != null && !testItems.isEmpty()) {
			int type = item.getType();
			// Comparing against the first entry treats its type as the type of the whole
			// selection.
			int selectedType = testItems.get(0).getType();
			if (type != selectedType) {
				adapter.activity.showTip("该项不能和已选检测项同时检测");
			} else {
				checker.toggle();
			}
		} else {
			checker.toggle();
		}

	}

}
