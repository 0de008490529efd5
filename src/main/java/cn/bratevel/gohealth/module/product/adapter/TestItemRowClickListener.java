/*
 * Row tap for TestItemAdapter: closes any remark through remarkCallback, which must be set, then
 * toggles the check box unless the item's type differs from the first cart entry's type, in which
 * case a tip is shown instead.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.view.View;
import android.widget.CheckBox;

import cn.bratevel.gohealth.module.network.model.TestItem;

import java.util.ArrayList;

/**
 * 选择监听
 * 
 */
class TestItemRowClickListener implements View.OnClickListener {

	final TestItemAdapter adapter;
	private final TestItem item;
	private final CheckBox checker;

	TestItemRowClickListener(TestItemAdapter adapter, TestItem item, CheckBox checker) {
		this.adapter = adapter;
		this.item = item;
		this.checker = checker;
	}

	@Override
	public void onClick(View v) {
		adapter.remarkCallback.hiddenRemark();

		ArrayList<TestItem> testItems = adapter.selection.getTestItems();
		if (testItems != null && !testItems.isEmpty()) {
			int type = item.getType();
			int selectedType = testItems.get(0).getType();
			if (type != selectedType) {
				adapter.activity.showTip("该项不能和已选检测项同时检测");
			} else {
				// Toggling the box rather than editing the cart directly runs
				// TestItemCheckedListener, so the box, the label colour and the cart change
				// together.
				checker.toggle();
			}
		} else {
			checker.toggle();
		}
	}

}
