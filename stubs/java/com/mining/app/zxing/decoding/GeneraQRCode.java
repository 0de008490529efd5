// Stand-in for the QR code maker of the zxing scanner library: draws the text as a black-on-white QR
// code Bitmap of the size asked, with zxing core's QRCodeWriter (UTF-8). Null for empty text or a
// size the writer refuses.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class GeneraQRCode {

	public static Bitmap createQRImage(String text, int width, int height) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
