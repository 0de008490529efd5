/*
 * Announces in-process events through LocalBroadcastManager, so only receivers registered in this
 * app hear them: payment done, booking done and coupon received. Each sender builds an Intent that
 * carries only its action string. The coupon variant may also add the received coupon as an extra.
 * The lower-case senders for pay and book simply forward to the capitalized ones, with the same
 * effect.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.bratevel.gohealth.module.network.model.Coupon;

/**
 * 交易完成后广播
 */
public class BroadcastManager {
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
	 * The coupon received, when the sender knows it.
	 */
	public static final String EXTRA_COUPON = "COUPON_ACTION_DATA"; // read by CouponGetSuccessReceiver

	/**
	 * 支付成功后发送广播
	 */
	public static void SendPaySuccessedBrocast(Context context) {
		// Receivers match on the action alone; no data is attached.
		Intent intent = new Intent();
		intent.setAction(PAY_SUCCESSED_ACTION);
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

	public static void sendBookSuccessedBrocast(Context context) {
		SendBookSuccessedBrocast(context);
	}

	public static void sendPaySuccessedBrocast(Context context) {
		SendPaySuccessedBrocast(context);
	}

	/**
	 * Like SendCouponGetSuccessedBrocast, with the coupon under EXTRA_COUPON when it is known.
	 */
	public static void sendCouponGetSuccessedBrocast(Context context, Coupon coupon) {
		// Receivers must check for the extra. A null coupon sends the action alone, just as
		// SendCouponGetSuccessedBrocast does.
		Intent intent = new Intent(COUPON_GET_SUCCESS_ACTION);
		if (coupon != null) {
			intent.putExtra(EXTRA_COUPON, coupon);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
