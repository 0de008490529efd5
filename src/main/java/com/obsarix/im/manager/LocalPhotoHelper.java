package com.obsarix.im.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obsarix.im.bo.LocalPhoto;

import java.io.File;

/**
 * Reads photos of the MediaStore.
 */
public class LocalPhotoHelper {

	/**
	 * The photo at a MediaStore uri (e.g. one the camera just wrote), or null if the uri has no
	 * row or its file does not exist. The file itself serves as thumbnail.
	 */
	public static LocalPhoto findByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst() || cursor.getString(1) == null || !new File(cursor.getString(1)).isFile()) {
				return null;
			}
			LocalPhoto photo = new LocalPhoto();
			photo.setOriginalId(cursor.getInt(0));
			photo.setOriginalPath(cursor.getString(1));
			photo.setThumbnailPath(cursor.getString(1));
			photo.setWidth(cursor.getInt(2));
			photo.setHeight(cursor.getInt(3));
			photo.setOrientation(cursor.getInt(4));
			photo.setSelected(true);
			return photo;
		} finally {
			cursor.close();
		}
	}
}
