/*
 * Lists every stored purchase record for the intent's data type, and finishes at once when there
 * are none. Each row's check box and click go to record listeners built with the adapter. The
 * adapter's own set remembers which records are checked across row rebuilds. Confirming joins the
 * cart's item codes into a service fee request. The right title button opens a yes/no dialog about
 * deleting all records, and both answers go to listeners holding this activity.
 */
package cn.bratevel.gohealth.v2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.data.ItemRecord;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.network.SignedGetRequest;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CustomPackageHistoryActivity extends BaseActivity {

	/**
	 * Settle and confirm hold 0 and 1, the same values as CustomPackageActivityNew's modes, so
	 * initViews compares against CustomPackageActivityNew.MODE_CONFIRM.
	 */
	public static final int MODE_HISTORY_DEFAULT = 2;
	public static final int MODE_HISTORY_SETTLE = 0;
	public static final int MODE_HISTORY_CONFIRM = 1;

	ArrayList<ItemRecord> records;
	TextView countView;
	TestItemCart testItemCart;
	int dataType;

	private ListView listView;
	private HistoryAdapter adapter;
	private Button paymentButton;
	private String[] codes1, codes2;
	private String productionId;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = getIntent().getIntExtra("type", MODE_HISTORY_SETTLE);
		// 处理定制套餐
		this.productionId = getIntent().getStringExtra("productionId");
		// Read from the "dataType" extra and -1 when absent.
		this.dataType = getIntent().getIntExtra("dataType", -1);
		this.codes1 = getIntent().getStringArrayExtra("code1");
		this.codes2 = getIntent().getStringArrayExtra("code2");
		records = BuyHistoryManager.getBuyList(getActivity(), dataType);
		// With no records, the activity finishes without a layout; the cart and views are only set
		// up when there is something to show.
		if (records == null || records.isEmpty()) {
			finish();
		} else {
			testItemCart = TestItemCart.getInstance();
			setContentView(R.layout.v2_activity_custom_package_history);
			initViews();
		}
	}

	/**
	 *  初始化view
	 */
	private void initViews() {
		this.countView = (TextView) findViewById(R.id.test_item_count);
		listView = (ListView) findViewById(R.id.list);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		this.paymentButton = (Button) findViewById(R.id.payment_btn);
		if (type == CustomPackageActivityNew.MODE_CONFIRM) {
			this.paymentButton.setText("确定");
		} else {
			this.paymentButton.setText("结算");
		}
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否要删除所有记录");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new CustomPackageHistoryClearConfirmListener(this));
		builder.setNegativeButton("否", new CustomPackageHistoryDismissListener(this));
		builder.create().show();
	}

	public void openSelect(View v) {
		if (testItemCart.getTestItems() != null
				&& testItemCart.getTestItems().size() > 0) {
			Navigator.toSelectedCustomActivity(getActivity());
		}
		
	}
	
	public void onConfirm(View v) {
		// Submits only with a non-empty cart; otherwise it shows a tip.
		if (testItemCart.getTestItems().size() > 0) {
			this.submitItems();
		} else {
			showTip("您还未选择任何项目!");
		}
	}
	
	private void submitItems() {
		ArrayList<TestItem> items = testItemCart.getTestItems();
		String testItemCode = "";
		// Comma-joined codes without a trailing comma, so A1 and B2 give "A1,B2".
		for (int i = 0; i < items.size(); i++) {
			testItemCode += items.get(i).getCode();
			if (i < items.size() - 1) {
				testItemCode += ",";
			}
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemCodes", testItemCode);
		// The product id is sent only when the intent carried one.
		if(productionId != null) {
			params.put("productionId", productionId);
		}
		RequestManager.go(new SignedGetRequest(getActivity(), ApiUrls.GET_SERVICE_FEE,
				params, new CustomPackageHistoryPriceListener(this) , new CustomPackageHistoryErrorListener(this)));
	}

	/**
	 *  适配
	 */
	class HistoryAdapter extends BaseAdapter {

		/**
		 * Checked state is kept per record object; because rows are inflated anew on each getView
		 * call, each box is restored from this set.
		 */
		private final HashSet<ItemRecord> checkedRecords = new HashSet<ItemRecord>();

		@Override
		public int getCount() {
			// Returns 0 while records is null, so the list shows no rows.
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemRecord record = records.get(position);
			// A new row is inflated on every call and convertView is ignored.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.custom_package_item_record, null);
			final TextView nameView = (TextView) view
					.findViewById(R.id.item_name);
			nameView.setText(record.getReceiptItem().getName());
			TextView priceView = (TextView) view.findViewById(R.id.item_price);
			priceView.setText("￥"
					+ record.getReceiptItem().getPrice());
			TextView dateView = (TextView) view.findViewById(R.id.item_date);
			dateView.setText(record.getDate());
			CheckBox box = (CheckBox) view.findViewById(R.id.item_check);
			// State is restored before any listener is attached, so restoring it fires no change
			// callback.
			box.setChecked(checkedRecords.contains(record));
			final CompoundButton.OnCheckedChangeListener checkListener =
					new CustomPackageHistoryItemCheckListener(this, record, nameView);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The set is updated before delegating, so the record listener runs with the
					// new state already stored.
					if (isChecked) {
						checkedRecords.add(record);
					} else {
						checkedRecords.remove(record);
					}
					checkListener.onCheckedChanged(buttonView, isChecked);
				}
			});
			// Row clicks get the same record and its check box.
			view.setOnClickListener(new CustomPackageHistoryItemClickListener(this, record, box));
			return view;
		}
	}
}
