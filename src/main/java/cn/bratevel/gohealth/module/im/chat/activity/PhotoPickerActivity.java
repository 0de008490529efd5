/*
 * Lets the user pick up to MAX_SELECT_COUNT images from the external media store in a grid and
 * returns them as a LocalPhoto list under the "result" extra with RESULT_OK. The grid is filled
 * 100 ms after onCreate from a MediaStore cursor sorted newest first. The adapter tracks the
 * selection and calls back so the preview and send labels show the count. Preview opens
 * PickLocalImageMediaPreviewActivity with the selection; its send result finishes this picker with
 * those photos, while its back result replaces the grid's selection. The cursor is closed in
 * onDestroy.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.im.chat.adapter.PhotoListCursorAdapter;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.im.bo.LocalPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选中图片，并显示
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Columns read for each image row, covering both the image's and the thumbnail's id and data
	 * path plus the image size.
	 */
	public static final String[] PROJECTION = new String[] {
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.ORIENTATION,
			MediaStore.Images.Thumbnails._ID,
			MediaStore.Images.Thumbnails.DATA,
			MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };
	private GridView photoGrid;
	/**
	 * Identifies results coming back from the preview screen in onActivityResult.
	 */
	private final int requestCode = 1;
	private PhotoListCursorAdapter adapter;
	private Cursor photoCursor;
	private TextView previewText;
	public static final int MAX_SELECT_COUNT = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.chat_activity_photo_picker);
		setMiddleText("选择图片");
		photoGrid = (GridView) findViewById(R.id.gvPhotoList);
		setRightText("发送");
		setRightTextOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, sending only shows a toast and keeps the picker open.
				if(adapter.getSelectedList().size() == 0) {
					ToastUtils.showNewToast(getActivity(), "请选择发送的文件");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("result", (Serializable)adapter.getSelectedList());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The query runs through the grid's message queue, on the main thread, about 100 ms after
		// onCreate.
		photoGrid.postDelayed(new Runnable() {
			public void run() {
				loadPhotos();
			}
		}, 100);
	}

	@SuppressWarnings("deprecation")
	private void loadPhotos() {
		Cursor mpcursor = getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						PROJECTION, null, null, "datetaken DESC");
		// Kept in a field so onDestroy can close it.
		photoCursor = mpcursor;
		adapter = new PhotoListCursorAdapter(this, mpcursor,
				new PhotoListCursorAdapter.PhotoSelectListener() {
					@Override
					public void OnSelect(List<LocalPhoto> selectedList) {
						updatePickerText(selectedList);
					}
					@Override
					public void IsArriveMax(List<LocalPhoto> selectedList) {
						ToastUtils.showNewToast(getActivity(), "最多只能选择" + MAX_SELECT_COUNT + "项");
					}
				});
		photoGrid.setAdapter(adapter);

		// previewText is found only here, so updatePickerText works only after loadPhotos has run.
		previewText = (TextView) findViewById(R.id.previewText);
		previewText.setOnClickListener(this);
	}

	private void updatePickerText(List<LocalPhoto> mSelectedPhotos) {
		// Example: with 3 photos selected the labels read "预览(3)" and "发送(3/9)".
		if(mSelectedPhotos == null || mSelectedPhotos.size() == 0) {
			previewText.setText("预览");
			setRightText("发送");
		} else {
			previewText.setText("预览(" + mSelectedPhotos.size() + ")");
			setRightText("发送("+ mSelectedPhotos.size() + "/" + PhotoPickerActivity.MAX_SELECT_COUNT + ")");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.previewText) {
			openPreview();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from the preview means send was pressed there, so the photos are passed
		// straight on to this activity's caller.
		if (resultCode == RESULT_OK) {
			if (data == null)
				return;
			if (requestCode == this.requestCode) {
				List<LocalPhoto> selectedPhotos = (ArrayList<LocalPhoto>) data.getExtras()
						.getSerializable("result");
				if(selectedPhotos == null || selectedPhotos.size() == 0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("result", (Serializable)selectedPhotos);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (resultCode == PickLocalImageMediaPreviewActivity.RESULT_CODE_BACK) {
			if (data == null)
				return;
			// 点击 预览回来
			if (requestCode == this.requestCode) {
				List<LocalPhoto> selectedPhotos = (ArrayList<LocalPhoto>) data.getExtras()
						.getSerializable("result");
				if(adapter == null) return;
				if(selectedPhotos == null || selectedPhotos.size() == 0) {
					adapter.getSelectedList().clear();
					adapter.notifyDataSetChanged();
					updatePickerText(selectedPhotos);
					return;
				}
				adapter.setSelectedList(selectedPhotos);
				if(adapter == null) return;
				List<LocalPhoto> photos = adapter.getSelectedList();
				if(photos == null || photos.size() == 0) return;
				// Drops from the adapter's selected list any photo that has neither an original
				// path nor a thumbnail path.
				Iterator<LocalPhoto> iterator = photos.iterator();
				while(iterator.hasNext()) {
					LocalPhoto photo = iterator.next();
					String path = null;
					if(!TextUtils.isEmpty(photo.getOriginalPath())) {
						path = photo.getOriginalPath();
					} else if (!TextUtils.isEmpty(photo.getThumbnailPath())) {
						path = photo.getThumbnailPath();
					}
					if(TextUtils.isEmpty(path)) {
						iterator.remove();
					}
				}
				updatePickerText(selectedPhotos);
			}
		}
		// Runs for every result code, cancellation included, so the grid redraws whatever the
		// selection now is.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void openPreview() {
		// Does nothing when no photo is selected.
		if(adapter.getSelectedList().size() == 0) return;
		Intent intent = new Intent(getActivity(), PickLocalImageMediaPreviewActivity.class);
		intent.putExtra("result", (Serializable)adapter.getSelectedList());
		startActivityForResult(intent, this.requestCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoCursor != null && !photoCursor.isClosed()) {
			photoCursor.close();
		}
	}
}
