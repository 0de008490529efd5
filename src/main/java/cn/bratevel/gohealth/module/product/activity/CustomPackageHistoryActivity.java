/*
 * Shows earlier purchase records for a data type so the user can reselect items into the shared
 * TestItemCart and settle them. When there is no history, onCreate finishes at once. Otherwise it
 * builds the list, whose adapter reports selection counts back into the count text. Confirming
 * joins the cart's item codes into a price request through the presenter. A successful price reply
 * opens settlement and closes this screen. The right-hand header button offers to wipe all
 * history.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.network.model.ItemRecord;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.ItemPriceData;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.module.product.adapter.BuyHistoryAdapter;
import cn.bratevel.gohealth.module.product.presenter.CustomPackagePresenter;
import cn.bratevel.gohealth.module.product.presenter.CustomPackagePresenterImpl;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomPackageHistoryActivity extends BaseActivity implements CustomPackageView {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_CONFIRM = 1;
	public static final int MODE_HISTORY = 2;
	private TextView itemCountText;
	private TestItemCart testItemCart;
	private List<ItemRecord> buyRecords;

	// data
	private CustomPackagePresenter presenter;

	private ListView historyListView;
	private BuyHistoryAdapter historyAdapter;
	private Button paymentButton;

	/**
	 * MODE_CONFIRM only changes the button label here. onConfirm behaves the same in every mode.
	 */
	private int type; //为1时为确定选择
	private int dataType;
	private String[] codes1;
	private String[] codes2;
	private String productionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type",MODE_DEFAULT);
		productionId = getIntent().getStringExtra("productionId");
		// The extra keys here are plain strings, "dataType", "code1" and "code2".
		dataType = getIntent().getIntExtra("dataType",-1);
		codes1 = getIntent().getStringArrayExtra("code1");
		codes2 = getIntent().getStringArrayExtra("code2");

		buyRecords = BuyHistoryManager.getBuyList(dataType);
		// With no records the screen closes before any layout, cart or presenter is set up.
		if (buyRecords == null || buyRecords.isEmpty()) {
			finish();
		} else {
			testItemCart = TestItemCart.getInstance();
			setContentView(R.layout.v2_activity_custom_package_history);
			setRightText(R.string.packages_history_title);
			// The right text forwards to onRightClick, which asks before clearing history.
			setRightTextOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick(v);
				}
			});
			presenter = new CustomPackagePresenterImpl(this, this);
			initViews();
		}
	}

	private void initViews() {
		itemCountText = (TextView) this.findViewById(R.id.test_item_count);
		historyListView = (ListView) findViewById(R.id.list);
		// The adapter is given the cart, and selections in the list are made through it.
		historyAdapter = new BuyHistoryAdapter(this,dataType, testItemCart);
		historyAdapter.setData(buyRecords);
		historyAdapter.setTestItemListener(new BuyHistoryAdapter.TestItemSelectionListener() {
			@Override
			public void onSelected(String selectedCount) {
				// The adapter supplies the finished count text, which is shown as is.
				CustomPackageHistoryActivity.this.itemCountText.setText(selectedCount);
			}
		});
		historyListView.setAdapter(historyAdapter);
		paymentButton = (Button) findViewById(R.id.payment_btn);
		if (type == MODE_CONFIRM) {
			paymentButton.setText("确定");
		} else {
			paymentButton.setText("结算");
		}
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);

		// The first listener only closes the dialog. The second wipes all stored history, reports
		// RESULT_OK to the caller, and closes this screen.
		DialogUtils.showDialog(CustomPackageHistoryActivity.this, "提示",
							   "是否要删除所有记录", "否", "是", new DialogUtils.DialogClickListener() {

								   @Override
								   public void onDialogClick(Dialog dialog) {
									   dialog.dismiss();

								   }
							   }, new DialogUtils.DialogClickListener() {

				@Override
				public void onDialogClick(Dialog dialog) {
					BuyHistoryManager.clearBuyList();
					setResult(RESULT_OK);
					dialog.dismiss();
					onBackPressed();
				}
			});
	}

	public void openSelect(View view) {
		// The selected-items screen is opened only when the cart holds something.
		if(testItemCart.getTestItems() == null || testItemCart.getTestItems().size() <=0) {
			return;
		}
		Navigator.toSelectedCustomActivity(getActivity());
	}

	public void onConfirm(View view) {
		// An empty cart is always refused here, unlike the catalog screen's confirm mode.
		if (testItemCart.getTestItems().size() > 0) {
			loadPrice();
		} else {
			showTip("您还未选择任何项目!");
		}
	}

	private void loadPrice() {
		ArrayList<TestItem> arr = testItemCart.getTestItems();
		// Codes are comma-joined with no trailing comma, e.g. "A1,B2".
		String itemCodes = "";
		for (int i = 0; i < arr.size(); i++) {
			itemCodes += arr.get(i).getCode();

			if (i < arr.size() - 1) {
				itemCodes += ",";
			}
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemCodes", itemCodes);
		// Only null is skipped, so an empty productionId is still sent.
		if(productionId != null) {
			paramsMap.put("productionId", productionId);
		}
		presenter.loadTestItemPrice(paramsMap);
	}

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String message, int code) {
		showTip(message);
	}

	@Override
	public void onGetCustomItemPriceSuccess(ItemPriceData data) {
		// Settlement gets the cart items and the returned prices, then this screen closes.
		Navigator.toSettleActivity(getActivity(), testItemCart.getTestItems(), data);
		onBackPressed();
	}

	@Override
	public void onGetTestItemCatalogsListSuccess(TestItemCatalogs catalogs) {
	}
}
