/*
 * List adapter that shows one row per ProductItemsObj, with its title and a problem icon. Each row
 * binds two click handlers. Tapping the icon asks the RemarkClickListener set through
 * setRemarkClickListener to show that item's remark. Tapping the rest of the row asks it to hide
 * the remark. When no listener has been set, both clicks do nothing.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.data.ProductItemsObj;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 测试项目的adapter
 *
 */

public class ItemOrderAdapter extends BaseAdapter {

	Context context;
	/**
	 * The constructor replaces this with the caller's list reference, so changes the caller makes
	 * to that list show up here.
	 */
	ArrayList<ProductItemsObj> items = new ArrayList<ProductItemsObj>();
	RemarkClickListener remarkListener;

	public ItemOrderAdapter(Context context, ArrayList<ProductItemsObj> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	/**
	 * Typed access to a row's object by position; it throws for a position outside the list.
	 */
	public ProductItemsObj getOrderItem(int pos){
		return this.items.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ProductItemsObj orderItem = this.items.get(pos);
		// Reuses a recycled row view when one is given. Listeners are set again on every call, so
		// a recycled row acts on its new item.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_order_items, null);
		}
		TextView itemNameText = (TextView)view.findViewById(R.id.item_name);
		itemNameText.setText(orderItem.getTitle());
		ImageView imgProblem = (ImageView)view.findViewById(R.id.img_problem);
		imgProblem.setOnClickListener(new RemarkIconClickListener(this, imgProblem, orderItem));
		view.setOnClickListener(new RemarkHideClickListener(this));
		return view;
	}
	
	public void setRemarkClickListener(RemarkClickListener listener) {
		this.remarkListener = listener;
	}
	
	/**
	 * Called by the row handlers. showRemark receives the icon view so the remark can be placed
	 * next to it.
	 */
	public interface RemarkClickListener {
		void showRemark(View view, ProductItemsObj item);
		void hiddenRemark();
	}
	
}
