/*
 * Starts a payment in one of three ways and tells the user how it ended. Alipay runs an AliPayTask
 * on a new thread, and results go back through the caller's Handler. WeChat in-app builds a PayReq
 * from the server's PaymentInfo and sends it through the WeChat SDK. WeChat H5 opens the pay page
 * in a web screen that redirects to returnUrl. Of the three result helpers, only paySuccess also
 * broadcasts the success.
 */
package cn.bratevel.gohealth.module.payment.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.module.im.common.activity.WebViewActivity;
import cn.bratevel.gohealth.module.network.model.PaymentInfo;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付相关
 * 
 * 
 */
public class PayNavigator {

	/**
	 * 支付宝
	 */
	public static final int TYPE_ALIPAY = 1;

	/**
	 * 微信
	 */
	public static final int TYPE_WECHAT = 2;

	/**
	 * 支付宝
	 * 
	 * @param activity
	 * @param url
	 * @param handler
	 *            接收到支付返回的处理消息
	 */
	public static void payWithALIApp(Activity activity, String url,
			final Handler handler) {
		AliPayTask payTask = new AliPayTask(url, handler, activity);
		// The task runs off the calling thread, so this method returns at once and the outcome
		// arrives later through the Handler.
		new Thread(payTask).start();
	}

	/**
	 * 微信支付
	 * 
	 * @param context
	 * @param paymentInfo
	 */
	public static void payWithWXApp(Context context, PaymentInfo paymentInfo) {
		PayReq request = new PayReq();
		request.appId = paymentInfo.getAppid();
		request.partnerId = paymentInfo.getPartnerid();
		request.prepayId = paymentInfo.getPrepayid();
		request.packageValue = paymentInfo.getPackageValue();
		request.nonceStr = paymentInfo.getNoncestr();
		// PayReq takes the timestamp as text, so the number is converted here.
		request.timeStamp = String.valueOf(paymentInfo.getTimestamp());
		request.sign = paymentInfo.getSign();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(request);
	}

	/**
	 * 微信H5支付: the WeChat page opens in a pay web screen, which goes back to returnUrl when done
	 * and then shows the receipt's result.
	 */
	public static void payWithWXWeb(Activity activity, String mwebUrl, String returnUrl, String receiptId) {
		String url = mwebUrl;
		try {
			// The redirect is joined with & when the url already has a query and with ? otherwise;
			// e.g. "…/pay?a=1" becomes "…/pay?a=1&redirect_url=" plus the encoded returnUrl. If
			// encoding fails, the bare mwebUrl is opened.
			url += (mwebUrl.contains("?") ? "&" : "?") + "redirect_url=" + URLEncoder.encode(returnUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		WebViewActivity.jumpToWebViewActivityForPay(activity, "微信支付", url, AppConfig.getServerBase(), receiptId, 6);
	}

	public static void paySuccess(Context context) {
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(context, "支付成功", 0).show();
		BroadcastManager.SendPaySuccessedBrocast(context);
	}

	public static void payFailed(Context context) {
		Toast.makeText(context, "支付失败", 0).show();
	}

	public static void paying(Context context) {
		Toast.makeText(context, "支付结果确认中", 0).show();
	}

}
