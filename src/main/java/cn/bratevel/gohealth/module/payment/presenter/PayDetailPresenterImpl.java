/*
 * Reuses OrderDetailPresenterImpl unchanged under the narrower PayDetailPresenter type, with the
 * same constructor and the same receipt requests.
 */
package cn.bratevel.gohealth.module.payment.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.payment.activity.PayDetailView;

public class PayDetailPresenterImpl extends OrderDetailPresenterImpl implements PayDetailPresenter {

	public PayDetailPresenterImpl(Context context, PayDetailView view) {
		super(context, view);
	}
}
