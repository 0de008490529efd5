/*
 * List adapter that shows stored test item purchases as checkable rows with name, price and date.
 * For each row, getView restores the check from checkedRecords and attaches a
 * HistoryItemCheckListener and a HistoryItemClickListener, each given this adapter and the row's
 * record. The activity, dataType and cart are fixed at construction, while the records and the
 * listener can be replaced later.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.module.network.model.ItemRecord;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.HashSet;
import java.util.List;

/**
 * Rows of stored custom-package purchases. Checking a row puts its test items into the cart (only
 * when its type fits the cart and dataType); the listener hears the new cart count as text.
 */
public class BuyHistoryAdapter extends BaseAdapter {

	/**
	 * The listener receives the already formatted selection text, not the raw count.
	 */
	public interface TestItemSelectionListener {
		void onSelected(String selectedCount);
	}

	final BaseActivity activity;
	final int dataType;
	final TestItemCart testItemCart;
	/**
	 * Holds the checked rows. Membership follows ItemRecord's equals and hashCode, and setData
	 * does not clear the set, so after a new list arrives a check stays only on records equal to
	 * old ones.
	 */
	final HashSet<ItemRecord> checkedRecords = new HashSet<ItemRecord>();
	private List<ItemRecord> records;
	private TestItemSelectionListener listener;

	public BuyHistoryAdapter(Activity activity, int dataType, TestItemCart testItemCart) {
		// Throws ClassCastException unless the given Activity is a BaseActivity.
		this.activity = (BaseActivity) activity;
		this.dataType = dataType;
		this.testItemCart = testItemCart;
	}

	public void setData(List<ItemRecord> records) {
		this.records = records;
		// Stores the list reference itself, then redraws every row.
		notifyDataSetChanged();
	}

	public void setTestItemListener(TestItemSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Formats custom_product_select_tips with the size, for example 3, and passes the text on; it
	 * does nothing when no listener is set.
	 */
	void onSelected(int size) {
		if (listener != null) {
			listener.onSelected(activity.getString(R.string.custom_product_select_tips, size));
		}
	}

	@Override
	public int getCount() {
		// When no data has been set yet, the adapter counts as an empty list.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position, not the record, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRecord record = records.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_package_item_record, parent, false);
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		nameView.setText(record.getReceiptItem().getName());
		TextView priceView = (TextView) view.findViewById(R.id.item_price);
		// The price follows the ￥ sign and is formatted from a double by
		// DateUtils.changeStrFromDouble.
		priceView.setText("￥" + DateUtils.changeStrFromDouble(record.getReceiptItem().getPrice()));
		((TextView) view.findViewById(R.id.item_date)).setText(record.getDate());
		CheckBox box = (CheckBox) view.findViewById(R.id.item_check);
		// The check is set before the listener is attached, so restoring it fires no selection
		// change.
		box.setChecked(checkedRecords.contains(record));
		box.setOnCheckedChangeListener(new HistoryItemCheckListener(this, record, nameView));
		// A click anywhere on the row goes to a listener that holds the record and its check box.
		view.setOnClickListener(new HistoryItemClickListener(this, record, box));
		return view;
	}
}
