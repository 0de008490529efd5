// Stand-in for the zxing camera scanner screen, playing the camera: what it "sees" is the image file
// the setting gohealth.scan.image (system property, else environment variable GOHEALTH_SCAN_IMAGE)
// names. When the screen comes up it decodes that image with zxing core and, if it holds a code,
// returns its text as the extra "result" with RESULT_OK and closes. With nothing readable in view
// it stays open, like a camera seeing no code; back or the close button gives RESULT_CANCELED.
package com.google.zxing.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode_scan.R;

import java.util.Collections;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String text = decode(System.getProperty("gohealth.scan.image", System.getenv("GOHEALTH_SCAN_IMAGE")));
		if (text != null) {
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			setResult(RESULT_OK, new Intent().putExtras(bundle));
			finish();
		}
	}

	/** The text of the code in the image file, or null when there is no file or no code in it. */
	private static String decode(String path) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			Log.d("MipcaActivityCapture", "no code in " + path);
			return null;
		}
	}
}
