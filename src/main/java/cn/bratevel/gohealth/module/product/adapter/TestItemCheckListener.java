/*
 * Check-box listener for CustomItemAdapter rows. Ticking colours the label dark and adds the item
 * to itemManager's list unless an entry with the same code already exists. Unticking colours it
 * gray and removes the first entry with that code. In both cases the adapter's
 * checkedChangeListener is notified afterwards, so it must be set.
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
class TestItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	final CustomItemAdapter adapter;
	private final TextView label;
	private final TestItem item;
	private final String code;

	TestItemCheckListener(CustomItemAdapter adapter, TextView label, TestItem item, String code) {
		this.adapter = adapter;
		this.label = label;
		this.item = item;
		this.code = code;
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

			ArrayList<TestItem> testItems = adapter.itemManager.getTestItems();
			// The empty check is only a shortcut; on an empty list the loop alone would also lead
			// to the add.
			if (!testItems.isEmpty()) {
				
				for (TestItem testItem : adapter.itemManager.getTestItems()) {
					if (testItem.getCode().equals(code)) {
						isEquals = true;
						break;
					}
				}
				if (!isEquals) {
					testItems.add(item);
				}
			} else {
				testItems.add(item);
			}
		} else {

			label.setTextColor(adapter.activity.getResources().getColor(
					R.color.text_gray_c0c0c0));
			for (TestItem testItem : adapter.itemManager.getTestItems()) {
				if (testItem.getCode().equals(code)) {
					adapter.itemManager.getTestItems().remove(testItem);
					// Breaking right after the removal stops the loop before it steps through the
					// changed list.
					break;
				}
			}
		}

		adapter.checkedChangeListener.onCheckedChange();

	}
}
