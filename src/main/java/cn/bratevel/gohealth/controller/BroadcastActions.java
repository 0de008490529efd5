package cn.bratevel.gohealth.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 交易完成后广播
 */
public class BroadcastActions {
	/**
	 * 支付成功广播
	 */
	public static final String PAY_SUCCESSED_ACTION = "PAY_SUCCESSED_ACTION";
	/**
	 * 预约成功广播
	 */
	public static final String PAY_BOOK_ACTION = "PAY_BOOK_ACTION";

	/**
	 * 领取优惠券成功后广播
	 */
	public static final String COUPON_GET_SUCCESS_ACTION = "COUPON_GET_SUCCESS_ACTION";

	/**
	 * 支付成功后发送广播
	 */
	public static void SendPaySuccessedBrocast(Context context) {
		// The intent carries no extras; receivers can tell these events apart only by the action
		// string.
		Intent intent = new Intent();
		intent.setAction(PAY_SUCCESSED_ACTION);
		// Local broadcast: only receivers registered through LocalBroadcastManager in this process
		// get it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * 预约成功后发送广播
	 */
	public static void SendBookSuccessedBrocast(Context context) {
		Intent intent = new Intent();
		intent.setAction(PAY_BOOK_ACTION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * 领取优惠券成功后发送广播
	 */
	public static void SendCouponGetSuccessedBrocast(Context context) {
		Intent intent = new Intent();
		intent.setAction(COUPON_GET_SUCCESS_ACTION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

}
