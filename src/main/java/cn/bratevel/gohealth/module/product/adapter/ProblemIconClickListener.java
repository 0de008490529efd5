/*
 * Forwards a tap on a test item's remark icon to the adapter's RemarkClickListener, passing the
 * icon as the anchor along with the item the row was built for.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bratevel.gohealth.module.network.model.TestItem;

/**
 * 注解点击事件
 * 
 */
class ProblemIconClickListener implements View.OnClickListener {

	final TestItemAdapter adapter;
	private final ImageView icon;
	private final TestItem item;

	ProblemIconClickListener(TestItemAdapter adapter, ImageView icon, TestItem item) {
		this.adapter = adapter;
		this.icon = icon;
		this.item = item;
	}

	/**
	 * 显示注解
	 */
	@Override
	public void onClick(View v) {
		// remarkCallback is read without a null check, so setRemarkClickListener must be called
		// before any tap.
		adapter.remarkCallback.showRemark(icon, item);
	}

}
