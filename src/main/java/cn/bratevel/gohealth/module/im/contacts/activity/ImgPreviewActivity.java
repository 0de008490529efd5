/*
 * Shows one image full screen in a zoomable view, started through either static helper with a URL
 * or raw bytes. Bytes are tried first; if they are absent or can't be decoded, the URL is loaded,
 * and without a URL a bundled logo is shown. A tap on the image closes the screen.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.views.TouchImageView;

import com.obsarix.android.abo.R;

public class ImgPreviewActivity extends BaseActivity {

	private TouchImageView imageView;

	public static void openImgPreviewActivity(Context context, CharSequence url) {
		Intent intent = new Intent(context, ImgPreviewActivity.class);
		// Stored as a String because initViews reads it back with getStringExtra; a null URL stays
		// null.
		intent.putExtra("imgUrl", url != null ? url.toString() : null);
		context.startActivity(intent);
	}

	public static void openImgPreviewActivity(Context context, byte[] data) {
		Intent intent = new Intent(context, ImgPreviewActivity.class);
		intent.putExtra("imgData", data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_presonal_info_preview);
		hideHeaderBar();
		initViews();
	}

	private void initViews() {
		imageView = (TouchImageView) findViewById(R.id.iv_zoom_img);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image behaves like the back button.
				onBackPressed();
			}
		});

		Bitmap bitmap = null;
		byte[] imgData = getIntent().getByteArrayExtra("imgData");
		if (imgData != null) {
			// decodeByteArray returns null for bytes it can't decode, which sends control on to
			// the URL branch.
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			String imgUrl = getIntent().getStringExtra("imgUrl");
			// Covers both a missing extra and an empty string, in which case the logo is shown
			// instead.
			if (!TextUtils.isEmpty(imgUrl)) {
				imageView.loadImage(imgUrl);
			} else {
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_bg_logo));
			}
		}
	}
}
