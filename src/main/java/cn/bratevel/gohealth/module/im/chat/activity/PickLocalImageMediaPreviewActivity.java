/*
 * Shows the photos handed over in the "result" extra in a pager where the user can change which
 * ones stay selected. Send returns the adapter's selected photos with RESULT_OK. Back returns them
 * with RESULT_CODE_BACK, which PhotoPickerActivity uses to update its grid selection instead of
 * finishing. A missing or empty list finishes the activity at once.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.im.chat.adapter.LocalPhotoViewPagerAdapter;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.im.bo.LocalPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件预览页面
 */
public class PickLocalImageMediaPreviewActivity extends BaseActivity {
	private ArrayList<LocalPhoto> photos;
	private ViewPager viewPager;
	private LocalPhotoViewPagerAdapter adapter;
	/**
	 * A result code separate from Android's RESULT_OK (-1) and RESULT_CANCELED (0), so the picker
	 * can tell a back press from a send.
	 */
	public static final int RESULT_CODE_BACK = 256;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_media_preview);
		showHeaderBar(true);
		setRightText("发送");
		setRightTextOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<LocalPhoto> list = getSelectedPhotos();
				if(list == null || list.size() == 0) {
					ToastUtils.showNewToast(getActivity(), "请选择发送的文件");
					return;
				}
				// The literal 9 equals PhotoPickerActivity.MAX_SELECT_COUNT, which the toast
				// reports.
				if(list.size() > 9) {
					ToastUtils.showNewToast(getActivity(), "最多只能选择" + PhotoPickerActivity.MAX_SELECT_COUNT + "项");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("result", list);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		photos = (ArrayList<LocalPhoto>) getIntent().getExtras().getSerializable("result");
		// When finish() is called in onCreate, Android goes on to onDestroy without calling
		// onResume, so no adapter is built for an empty list.
		if(photos == null || photos.size() == 0) {
			finish();
		}
	}

	/**
	 * Returns null before onResume has built the adapter; the send handler treats null the same as
	 * an empty selection.
	 */
	private ArrayList<LocalPhoto> getSelectedPhotos() {
		if(adapter != null) {
			return adapter.getSelectedPhoto();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume from the photos received at start; each selection change rewrites
		// the send label, e.g. "发送(2/9)".
		adapter = new LocalPhotoViewPagerAdapter(getActivity(), photos, new LocalPhotoViewPagerAdapter.PhotoSelectionListener() {
			
			@Override
			public void onSelect(List<LocalPhoto> selectedList) {
				setRightText("发送(" + selectedList.size() + "/" + PhotoPickerActivity.MAX_SELECT_COUNT + ")");
			}
			
			@Override
			public void isArriveMax(List<LocalPhoto> selectedList) {
			}
		});
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// May put null when no adapter exists; the picker then clears its selection.
		intent.putExtra("result", getSelectedPhotos());
		setResult(RESULT_CODE_BACK, intent);
		// setResult comes before super.onBackPressed so the result is set before the activity
		// finishes.
		super.onBackPressed();
	}
}
