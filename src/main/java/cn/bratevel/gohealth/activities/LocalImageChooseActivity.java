/*
 * Lists local images for picking, backed by the static ImageSelector cache that holds all images
 * and a per-folder map. A fresh launch clears the cache; an empty cache schedules
 * LocalImageLoadRunnable 300 ms later, and otherwise the list is bound at once. The folder screen
 * reports back through onActivityResult with REQUEST_CODE_FOLDER: a cancel cancels this screen
 * too, and a folder name switches the list. Back cancels any running load task, reports
 * RESULT_CANCELED and runs finishWithCleanup.
 */
package cn.bratevel.gohealth.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.bratevel.gohealth.module.mine.personal.adapter.ImageChooseAdapter;
import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.controller.TitleBar;
import cn.bratevel.gohealth.manager.localimageloader.LocalImageLoader;
import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.base.LocalImageLoadTask;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 图库，选择图片界面
 */
public class LocalImageChooseActivity extends BaseActivity {
	
	/**
	 * 浏览图片集合的请求代码
	 */
	public static final int REQUEST_CODE_FOLDER = 0x20;
	/**
	 * 选择图片结果的请求代码
	 */
	public static final int REQUEST_CODE_CHOOSE = 0x21;
	
	/**
	 * 传递文件夹名称的参数名
	 */
	public static final String FOLDER_NAME_KEY = "KEY_FOLDNAME";
	
	/**
	 * 集合图片的ListView控件
	 */
	ListView imageList;
	/**
	 * 图片数据保存数据实体类
	 */
	ArrayList<ImageBean> imageDatas;
	LocalImageLoadTask loadTask;
	/**
	 * 当前Activity使用的Title控件
	 */
	TitleBar headerBar;
	ImageChooseAdapter imageAdapter;
	boolean firstLoad = true;
	ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果是重新新建的Activity实例，则需要清空Cache中的数据
		if (savedInstanceState == null) {
			// Restored instances keep the cached images so they can be shown without reloading.
			ImageSelector.clean();
		}
		// 创建视图
		setContentView(R.layout.activity_local_image_choose);
		// 启动Title
		headerBar = new TitleBar(findViewById(R.id.relative_header_bar));
		headerBar.hideLeftIcon();
		headerBar.hideRightIcon();
		headerBar.hideTitleIcon();
		headerBar.showLeftText();
		headerBar.showRightText();
		headerBar.showTitle();
		headerBar.setTitle(R.string.local_image_choose_title);
		headerBar.setLeftText(R.string.local_image_choose_to_gallery);
		headerBar.setRightText(R.string.local_image_choose_cancel);
		headerBar.setLeftListener(new LocalImageFolderClickListener(this));
		headerBar.setRightListener(new LocalImageBackClickListener(this));
		headerBar.setOnDoubleClickTitleBarListener(new LocalImageChooseDoubleClickListener(this));
		// 选择图片后，点击该按钮进行图片信息的返回
		findViewById(R.id.btn_finish).setOnClickListener(new LocalImageChooseConfirmListener(this));
		// 启动视图控件
		imageList = (ListView) findViewById(R.id.list_content);
		// 设置控件基本信息
		imageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		imageList.setDividerHeight(0);
		imageList.setFadingEdgeLength(0);
		// 恢复数据信息
		imageDatas = ImageSelector.getAllImageDatas();
		if (imageDatas.isEmpty()) {
			// Posting on the list runs the load on the main thread 300 ms later, after the layout
			// has been set.
			imageList.postDelayed(new LocalImageLoadRunnable(this), 300L);
		} else {
			bindImageAdapter();
		}
	}

	LocalImageLoadTask.OnLocalImageLoadTaskListener loadListener = new LocalImageLoadCallback(this);
	
	protected void finishWithCleanup(){
		finish();
		LocalImageLoader.stop();
		ImageSelector.cleanOthers();
		// The adapter is null until bindImageAdapter has run, so it is only refreshed when bound.
		if(imageAdapter!=null)
			imageAdapter.notifyDataSetChanged();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// 按下了取消按钮
		setResult(Activity.RESULT_CANCELED);
		finishWithCleanup();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// firstLoad is true only until the first onResume.
		firstLoad = false;
	}
	
	OnClickListener itemClickListener = new LocalImageSelectClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOLDER) {
			if (resultCode == Activity.RESULT_CANCELED) {
				// 当Folder取消了后没有展示图片集合
				onBackPressed();
			} else if (resultCode == Activity.RESULT_OK) {
				// 当Folder选择具体图片集合后切换集合
				String folderName = data.getStringExtra(FOLDER_NAME_KEY);
				// data is only read for RESULT_OK; other result codes are ignored.
				switchFolder(folderName);
			}
		}
	}
	
	protected void bindImageAdapter() {
		imageAdapter = new ImageChooseAdapter(this, imageDatas);
		// A new adapter is built for each image list, all sharing the same item click listener.
		imageAdapter.setOnItemSelectClick(itemClickListener);
		imageList.setAdapter(imageAdapter);
	}
	
	protected void switchFolder(String folderName) {
		// An empty or null name leaves both the title and the list unchanged.
		if (!TextUtils.isEmpty(folderName)) {
			if (headerBar != null) {
				headerBar.setTitle(folderName);
			}
			// The all-images entry is recognized by its display name, the same string
			// LocalImageFolderChooseActivity gives its first folder row.
			if (folderName.equals(getString(R.string.local_image_choose_title))) {
				// 展示全部图片
				imageDatas = ImageSelector.getAllImageDatas();
				bindImageAdapter();
			} else {
				// 选中了具体的文件夹集合
				imageDatas = ImageSelector.getTotalDatas().get(folderName);
				bindImageAdapter();
			}
		}
	}
	
}
