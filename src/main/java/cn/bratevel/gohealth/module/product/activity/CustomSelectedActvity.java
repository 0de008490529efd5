/*
 * Shows the items currently held in TestItemCart and opens an info dialog when an item's remark is
 * tapped. The size of the cart's list is saved when the views are built; on back it is compared
 * with the current size, and RESULT_OK is set only when the two differ.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.TestItemDialogManager;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.product.adapter.TestItemAdapter;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 自定义检测包--已选择检测项查看界面
 */
public class CustomSelectedActvity extends BaseActivity {
	
	public static final int REQUEST_CODE_SELECTED = 3;

	private ListView listView;
	private TestItemAdapter adapter;
	private ArrayList<TestItem> testItems;
    private TestItemDialogManager remarkDialogManager;
    /**
     * Size of the cart list when the screen opened. Adding one item and removing another leaves
     * the size equal, so no RESULT_OK is sent.
     */
    int initialCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_custom_selected);
		setMiddleText(R.string.selected_custom_title);
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		if (initialCount != testItems.size()) {
			// The result is set before super.onBackPressed finishes the activity.
			setResult(RESULT_OK);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		testItems = TestItemCart.getInstance().getTestItems();
		initialCount = testItems.size();
		adapter = new TestItemAdapter(getActivity(), testItems);
		listView.setAdapter(adapter);
        adapter.setRemarkClickListener(new TestItemAdapter.RemarkClickListener() {
            @Override
            public void hiddenRemark() {

            }

            @Override
            public void showRemark(View itemView, TestItem item) {
                // Created on the first remark tap and reused for later ones.
                if (remarkDialogManager == null) {
                    remarkDialogManager = new TestItemDialogManager(getActivity());
                }
                remarkDialogManager.showInfoDialog(item);
            }
        });
	}

}
