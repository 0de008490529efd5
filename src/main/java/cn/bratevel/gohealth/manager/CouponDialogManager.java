/*
 * Shows coupons in a centred dialog that is reused, and starts PATCH requests against the coupon
 * endpoint. The first call to showCouponDialog builds the dialog and caches its views in the
 * manager, and each later call refills the title, the list and the bottom button. The type field
 * decides the button label and whether a click on it opens the voucher list. The two static
 * methods each start a PATCH on /v2/coupons/{value} and return the request after it has started.
 */
package cn.bratevel.gohealth.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.network.model.Coupon;

import com.obsarix.analytics.http.HttpEventListener;
import com.obsarix.analytics.http.HttpRequest;
import com.obsarix.analytics.modle.HttpResult;
import com.obsarix.android.abo.R;

import java.util.List;

/**
 * 优惠券dialog管理类
 * 
 * <p>用于领取、查看领到的优惠券提示框</p>
 * */
public class CouponDialogManager {
	
	public static final int TYPE_RECEIVE = 90; // 领取优惠券
	public static final int TYPE_CHECK = 91; // 查看优惠券
	
	private Context context;
	private Dialog dialog;
	
	private CouponViews views;
	/**
	 * Starts as TYPE_CHECK. The label logic treats any value other than TYPE_CHECK as receive
	 * mode.
	 */
	private int type = TYPE_CHECK;
	
	public CouponDialogManager(Context context) {
		this.context = context;
		type = TYPE_CHECK;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Holds the views found when the dialog is built, so that later shows do not look them up
	 * again.
	 */
	class CouponViews {
		TextView titleView;
		View closeView;
		ListView couponList;
		TextView nextView;
	}
	
	/**
	 * 展示优惠券
	 * @param coupons 有效优惠券
	 * */
	public void showCouponDialog(List<Coupon> coupons) {
		// With a null or empty list the method returns before any dialog is created or shown.
		if (coupons == null || coupons.isEmpty())
			return;
		
		// The dialog is built only once per manager, and later calls reuse it along with the
		// cached views.
		if (dialog == null) {
			views = new CouponViews();
			dialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.coupon_dialog, null);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			// The back key closes the dialog, but a touch outside it does not.
			dialog.setCanceledOnTouchOutside(false);
			views.titleView = (TextView) view.findViewById(R.id.tv_tipsTitle);
			views.closeView = view.findViewById(R.id.iv_close);
			views.couponList = (ListView) view.findViewById(R.id.lv_coupons);
			views.nextView = (TextView) view.findViewById(R.id.tv_next);
			
			views.closeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// 设置弹出框的宽度
			WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation") 
			Display d = m.getDefaultDisplay();
			Point size = new Point();
			d.getSize(size);
			
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// On a display 1080 px wide, the dialog is 1080 × 0.9 = 972 px wide.
			lp.width = (int) (size.x * 0.9f);
			dialog.onWindowAttributesChanged(lp);
		}
		
		// The coupon count goes into the format string, so three coupons give the tip with 3 in
		// it.
		views.titleView.setText(context.getString(R.string.coupon_dialog_receiveTips, coupons.size()));
		// A new adapter is built on every call, so the list always shows the coupons passed this
		// time.
		CouponAdapter adapter = new CouponAdapter(context, coupons, true);
		views.couponList.setAdapter(adapter);
		if (type == TYPE_CHECK)
			views.nextView.setText(R.string.coupon_dialog_btn_check);
		else
			views.nextView.setText(R.string.coupon_dialog_btn_receive);
		// The listener is replaced on every call and reads type when clicked, so a setType made
		// after showing still changes what a click does.
		views.nextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only check mode navigates and dismisses on click.
				if (type == TYPE_CHECK) {
					Navigator.toVoucherListActivity(context);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/** 
	 * 领取优惠券
	 * */
	public static HttpRequest receiveCoupons(Context context, String couponIds) {
		// The argument goes into the path as-is through %s.
		HttpRequest request = new HttpRequest(context, String.format("/v2/coupons/%s", couponIds));
		request.setHttpEventListener(new HttpEventListener() {
			
			@Override
			public void requestDidStart() {
				
			}
			
			@Override
			public void requestDidSuccessful(HttpResult result) {
				
			}
			
			@Override
			public void requestDidError(HttpResult result) {
				
			}
		});
		request.startPatchRequest();
		return request;
	}
	
	/** 
	 * 领取优惠券
	 * */
	public static HttpRequest receiveSingleCoupon(Context context, String linkCode) {
		HttpRequest request = new HttpRequest(context, String.format("/v2/coupons/%s", linkCode));
		request.setHttpEventListener(new HttpEventListener() {
			
			@Override
			public void requestDidStart() {
				
			}
			
			@Override
			public void requestDidSuccessful(HttpResult result) {
				
			}
			
			@Override
			public void requestDidError(HttpResult result) {
				
			}
		});
		request.startPatchRequest();
		return request;
	}
}
