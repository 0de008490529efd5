/*
 * Shows how many test items the TestItemCart singleton holds. The count label is hidden when the
 * cart is empty and otherwise shows the number.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.TestItemCart;

import com.obsarix.android.abo.R;

/**
 * 套餐购买历史
 *
 */
public class PackagesHistoryActivity extends BaseActivity {

	private LinearLayout itemList; 
	private TextView countText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_packages_history);
		itemList = (LinearLayout) findViewById(R.id.item_list);
		countText = (TextView) findViewById(R.id.test_item_count);
		// The count is read once in onCreate, so changes made elsewhere while this screen is
		// paused are not shown when it resumes.
		int count = TestItemCart.getInstance().getTestItems().size();
		if (count == 0) {
			countText.setVisibility(View.GONE);
		}
		else {
			countText.setText(String.valueOf(count));
		}
		setupItems();
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
	}
	
	private void setupItems() {
		
	}
}
