/*
 * Shows a full-screen QR code for a string passed in the intent and closes on any touch.
 * actionViewQr builds the intent. onCreate finishes at once when the string is missing or empty.
 * Otherwise it takes the bitmap cached under that string, or generates a 300 by 300 image and
 * caches it.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obsarix.android.abo.R;
import com.mining.app.zxing.decoding.GeneraQRCode;

import cn.bratevel.gohealth.controller.RequestManager;

public class ViewQrImgActivity extends BaseActivity{
	private static final int imgWidth=300;
	private static final int imgHeight=300;
	public static Intent actionViewQr(Context ctx, String data){
		return new Intent(ctx, ViewQrImgActivity.class).putExtra("data", data);
	}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window=getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		final String data=getIntent().getStringExtra("data");
		if(TextUtils.isEmpty(data)){
			finish();
			return;
		}
		setContentView(R.layout.v2_activity_view_qr);
		ImageView imgView=(ImageView)findViewById(R.id.qr_img);
		// The data string is the cache key, so showing the same data again skips generation.
		Bitmap qrBitmap=RequestManager.getInstance(this).getBitmap(data);
		if(null==qrBitmap){
			qrBitmap=GeneraQRCode.createQRImage(data, imgWidth, imgHeight);
			RequestManager.getInstance(this).putBitmap(data, qrBitmap);
		}
        
        imgView.setImageBitmap(qrBitmap);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including a move, finishes the screen with a fade transition.
		finish();
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		return super.onTouchEvent(event);
	}

}
