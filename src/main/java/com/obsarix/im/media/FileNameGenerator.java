package com.obsarix.im.media;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where chat media live: media/{record|download}/{audio|video} under the app's external files
 * directory (internal files directory when there is none).
 */
public class FileNameGenerator {

	/** source: 0 = recorded here, 1 = downloaded. */
	public static final int SOURCE_RECORD = 0;
	/** type: 1 = audio, 2 = video. */
	public static final int TYPE_AUDIO = 1;

	/**
	 * The directory, created if missing.
	 */
	public static String getMediaDirectory(Context context, int source, int type) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, "media" + File.separator + (source == SOURCE_RECORD ? "record" : "download")
				+ File.separator + (type == TYPE_AUDIO ? "audio" : "video"));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * A new file path for a recording of type: .amr for audio, .mp4 for video.
	 */
	public static String generateFileName(Context context, int type) {
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return getMediaDirectory(context, SOURCE_RECORD, type) + File.separator + name
				+ (type == TYPE_AUDIO ? ".amr" : ".mp4");
	}
}
