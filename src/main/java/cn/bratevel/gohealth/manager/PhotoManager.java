/*
 * Starts picture selection for an activity: openCamera launches the system camera to write a JPEG
 * into the public Pictures directory and returns that file's path, while openGallery opens the
 * app's own image picker with a slide-up transition.
 */
package cn.bratevel.gohealth.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.bratevel.gohealth.module.mine.personal.activity.LocalImageChooseActivity;

import com.obsarix.android.abo.R;

import java.io.File;

public class PhotoManager {

	public static final int REQUEST_CODE_CAMERA = 25;

	/**
	 * 拍照获取位图
	 * 
	 * @param activity
	 * @return
	 */
	public static String openCamera(Activity activity) {
		// Stays null when the activity is null or external storage is not mounted, so callers must
		// check it before using it.
		String cameraTmpPath = null;
		if (activity != null) {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 照片保存路径
				File filesDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				if (!filesDir.exists()) {
					filesDir.mkdirs();
				}

				// Naming the file after the current milliseconds gives each capture a new file
				// instead of overwriting the previous one.
				File tempFile = new File(filesDir,
						System.currentTimeMillis() + ".jpg");
				cameraTmpPath = tempFile.getAbsolutePath();

				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				activity.startActivityForResult(intent,
						PhotoManager.REQUEST_CODE_CAMERA);
			} else {
				Toast.makeText(activity, R.string.error_no_sdcard,
						Toast.LENGTH_SHORT).show();
			}
		}
		return cameraTmpPath;
	}
	
	/**
	 * Picture select
	 * @param activity
	 */
	public static void openGallery(Activity activity) {
		// 获取本地图片的代码
		Intent intent = new Intent(activity, LocalImageChooseActivity.class);
		// The picker's result comes back under request code 33, distinct from REQUEST_CODE_CAMERA
		// (25), so onActivityResult can tell the two sources apart.
		activity.startActivityForResult(intent, 33);
		// animate slide-in-up
		activity.overridePendingTransition(R.anim.slide_in_up,
				R.anim.slide_out_down);
	}

}
