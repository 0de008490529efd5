/*
 * Keeps the shared cart and TestItemAdapter's checkedItems in step with a row's check box,
 * colouring the label dark when ticked and gray when not. A tick adds the item to both lists
 * unless the cart already holds the same code. An untick removes the first cart entry with that
 * code from both lists.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.TestItem;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 选择选项框监听
 */
class TestItemCheckedListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	final TestItemAdapter adapter;
	private final TextView label;
	private final TestItem item;

	TestItemCheckedListener(TestItemAdapter adapter, TextView label, TestItem item) {

		this.adapter = adapter;
		this.label = label;
		this.item = item;
	}

	/**
	 * 选择或取消选择检测项
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			label.setTextColor(adapter.activity.getResources().getColor(
					R.color.text_black_535353));

			boolean isEquals = false;
			ArrayList<TestItem> testItems = adapter.selection.getTestItems();

			for (TestItem testItem : testItems) {
				if (testItem.getCode().equals(item.getCode())) {
					isEquals = true;
					break;
				}
			}

			// When the code is already in the cart, for example because it was picked elsewhere,
			// checkedItems is left unchanged, so removeCheckItems will not take that entry out.
			if (!isEquals) {
				adapter.checkedItems.add(item);
				adapter.selection.getTestItems().add(item);
			}
		} else {
			label.setTextColor(adapter.activity.getResources().getColor(
					R.color.text_gray_c0c0c0));
			for (TestItem testItem : adapter.selection.getTestItems()) {
				if (testItem.getCode().equals(item.getCode())) {
					adapter.checkedItems.remove(testItem);
					adapter.selection.getTestItems().remove(testItem);
					// The break stops iteration right after the list has been modified.
					break;
				}
			}
		}

	}
}
