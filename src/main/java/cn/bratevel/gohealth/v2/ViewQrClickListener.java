/*
 * Click handler that opens the QR image screen for the goods id, with fade-in and fade-out
 * animations.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.data.Goods;

import com.obsarix.android.abo.R;

class ViewQrClickListener implements View.OnClickListener {

	ProductDetailAdapter parent;
	private final Goods goods;
	
	ViewQrClickListener(final ProductDetailAdapter parent, Goods goods) {
		super();
		this.parent = parent;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		// Runs only when the adapter's context is a BaseActivity, because
		// overridePendingTransition is an activity method; any other context does nothing.
		if (parent.context instanceof BaseActivity) {
			((BaseActivity)parent.context).startActivity(ViewQrImgActivity.actionViewQr(parent.context, goods.getId()));
			((BaseActivity)parent.context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	
}
