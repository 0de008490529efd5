/*
 * Forwards a tap on a row's remark icon, with the icon and its test item, to the adapter's remark
 * listener.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bratevel.gohealth.module.network.model.TestItem;

/**
 * 注解点击监听器
 */
class RemarkIconClickListener implements View.OnClickListener {

	/**
	 * The adapter's listener is read at click time, so a listener set after the row was built
	 * still receives the tap.
	 */
	final CustomItemAdapter adapter;
	private final ImageView icon;
	private final TestItem item;

	RemarkIconClickListener(CustomItemAdapter adapter, ImageView icon, TestItem item) {
		this.adapter = adapter;
		this.icon = icon;
		this.item = item;
	}

	/**
	 * 显示注解
	 */
	@Override
	public void onClick(View v) {
		// Tapping the icon does nothing until a remark listener is set.
		if (adapter.remarkClickListener != null) {
			adapter.remarkClickListener.showRemark(icon, item);
		}
	}

}
