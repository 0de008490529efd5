/*
 * Shows receipts as rows with id, item names, item count, creation time, coupon saving and paid
 * price, plus delete and pay buttons. Each row's buttons get listeners built from this adapter and
 * the row position. Rows are recycled through a ReceiptViewHolder kept in the view tag. With no
 * receipts, a single full-screen placeholder stands in for the list.
 */
package cn.bratevel.gohealth.module.mine.nonpayment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *   订单主页的adapter
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<Receipt> receipts;

	/**
	 * Callbacks for the row buttons, keyed by the row's position in the current receipt list.
	 */
	public interface OrderActionListener {
		public void onPayment(int postion);

		public void onCancel(int position);
	}

	OrderActionListener actionListener;

	public OrderListAdapter(Context context, List<Receipt> receipts,
			OrderActionListener listener) {
		this.context = context;
		this.receipts = receipts;
		actionListener = listener;
	}

	/**
	 * Only swaps the reference; the list redraws only once notifyDataSetChanged is called.
	 */
	public void setData(List<Receipt> receipts) {
		this.receipts = receipts;
	}

	@Override
	public int getCount() {
		// 如果data为空，展示一个空白页
		return receipts != null && !receipts.isEmpty() ? receipts.size() : 1;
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
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if ((receipts == null || receipts.isEmpty())) {
			// 如果data为空，展示一个空白页
			convertView = LayoutInflater.from(context).inflate(
					R.layout.blank_layout, null);
			// The height is the display height minus the top of the visible frame (the status
			// bar), so 1920 minus 72 gives 1848. The casts need the context to be an Activity.
			Rect rect = new Rect();
			((Activity) context).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			int top = rect.top;
			int height = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight()
					- top;
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			convertView.setOnClickListener(null);
			return convertView;
		}

		ReceiptViewHolder viewHolder;
		// The placeholder row carries no tag, so when the list recycles it into an order row the
		// null tag forces a fresh inflate instead of a failed cast.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ReceiptViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.v2_item_non_payment_order, null);

			viewHolder.orderIdText = (TextView) convertView
					.findViewById(R.id.text_order_id);
			viewHolder.orderNameText = (TextView) convertView
					.findViewById(R.id.text_order_name);
			viewHolder.orderDateText = (TextView) convertView
					.findViewById(R.id.text_order_date);
			viewHolder.couponsText = (TextView) convertView
					.findViewById(R.id.text_coupons);
			viewHolder.orderNumText = (TextView) convertView
					.findViewById(R.id.text_order_num);
			viewHolder.orderPriceText = (TextView) convertView
					.findViewById(R.id.text_order_price);
			viewHolder.deleteButton = (Button) convertView
					.findViewById(R.id.btn_detele);
			viewHolder.payButton = (Button) convertView
					.findViewById(R.id.btn_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReceiptViewHolder) convertView.getTag();
		}

		Receipt receipt = receipts.get(position);
		viewHolder.orderIdText.setText("单号：" + receipt.getReceiptId());
		// type 1 lists its receipt items, other types list their goods
		if (receipt.getType() == 1) {
			ArrayList<ReceiptItem> receiptItems = receipt.getReceiptItems();
			if (receiptItems != null && receiptItems.size() > 0) {
				// Names are joined with commas: items A and B give "A,B" and a count of 2. With no
				// items the name line is hidden and the count still reads 1.
				String name = "";
				for (int i = 0; i < receiptItems.size(); i++) {
					name = name + receiptItems.get(i).getName();
					if (i < receiptItems.size() - 1) {
						name = name + ",";
					}
				}
				viewHolder.orderNameText.setText(name);
				viewHolder.orderNameText.setVisibility(View.VISIBLE);
				viewHolder.orderNumText.setText("共 "+String.valueOf(receiptItems.size())+" 件");
			} else {
				viewHolder.orderNameText.setVisibility(View.GONE);
				viewHolder.orderNumText.setText("共 1 件");
			}
		} else {
			ArrayList<Goods> goods = receipt.getGoods();
			if (goods != null && goods.size() > 0) {
				String name = "";
				for (int i = 0; i < goods.size(); i++) {
					name = name + goods.get(i).getName();
					if (i < goods.size() - 1) {
						name = name + ",";
					}
				}
				viewHolder.orderNameText.setText(name);
				viewHolder.orderNameText.setVisibility(View.VISIBLE);
				viewHolder.orderNumText.setText("共 "+String.valueOf(goods.size())+" 件");
			} else {
				viewHolder.orderNameText.setVisibility(View.GONE);
				viewHolder.orderNumText.setText("共 1 件");
			}
		}

		// Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm";
		// createdAt must be non-null and at least that long.
		viewHolder.orderDateText.setText(receipt.getCreatedAt().substring(0, 16));
		// The saving is total minus paid: 100 total and 80 paid shows a saving of 20 next to the
		// coupon count.
		if (receipt.getCoupons() != null && !receipt.getCoupons().isEmpty()) {
			viewHolder.couponsText.setText("优惠券"+receipt.getCoupons().size()+"张  优惠￥"+
					DateUtils.changeStrFromDouble(receipt.getTotalMoney() - receipt.getPaidMoney()));
			viewHolder.couponsText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.couponsText.setVisibility(View.GONE);
		}
		viewHolder.orderPriceText.setText("￥"+DateUtils.changeStrFromDouble(receipt.
				getPaidMoney()));

		// Fresh listeners are set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		viewHolder.deleteButton.setOnClickListener(new CancelClickListener(this,
				position));
		viewHolder.payButton.setOnClickListener(new PaymentClickListener(this,
				position));
		return convertView;
	}

	class ReceiptViewHolder {
		TextView orderIdText, orderNameText, orderDateText, couponsText,
				orderPriceText,orderNumText;
		Button deleteButton, payButton;
	}

}
