/*
 * Shows a QR image for a URL on a translucent screen without a header bar, and any touch closes it
 * with a fade. The image loads from a disk-cache file for the URL when that file exists; otherwise
 * a QrCodeTask fills the image view in the background.
 */
package cn.bratevel.gohealth.module.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.bratevel.gohealth.base.QrCodeParams;
import cn.bratevel.gohealth.base.QrCodeTask;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.utils.FileUtil;

import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;

import java.io.File;

public class ViewQrImgActivity extends BaseActivity{
	public static Intent actionViewQr(Context context,String url){
		return new Intent(context,ViewQrImgActivity.class).putExtra("data",url);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		String url = getIntent().getStringExtra("data");
		// With no URL there is nothing to show, so the screen closes before a layout is set.
		if (TextUtils.isEmpty(url)){
			finish();
			return;
		}
		setContentView(R.layout.v2_activity_view_qr);
		showHeaderBar(false);
		ABOImageView qrImg = (ABOImageView) findViewById(R.id.qr_img);
		qrImg.setDefaultImageResId(R.drawable.ic_square_blank);
		qrImg.setErrorImageResId(R.drawable.ic_square_blank);
		String localCache;
		// A cache file that is missing or not yet written leaves localCache null, which sends
		// loading to the background task.
		File localFile = FileUtil.getDiskCacheFile(this, url);
		if (localFile != null && localFile.exists())
			localCache = localFile.getAbsolutePath();
		else {
			localCache = null;
		}
		if (TextUtils.isEmpty(localCache)){
			//不存在，开启异步任务加载
			new QrCodeTask(this,new QrCodeParams(qrImg,url)).execute();
		}else {
			qrImg.loadImage(localCache);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including the first down, closes the screen; the fade replaces the
		// default exit animation.
		finish();
		getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
		return super.onTouchEvent(event);
	}
}
