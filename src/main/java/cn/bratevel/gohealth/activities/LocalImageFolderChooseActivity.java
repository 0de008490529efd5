/*
 * Shows the folders from the ImageSelector cache, headed by a made-up entry for all images, so the
 * user can pick which set to browse. That entry uses the same title string
 * LocalImageChooseActivity compares against to show every image, and takes its count and cover
 * from the full image list.
 */
package cn.bratevel.gohealth.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bratevel.gohealth.module.mine.personal.adapter.FolderChooseAdapter;
import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.controller.TitleBar;
import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.module.network.model.ImageFolderBean;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 图片集合选择界面，该界面在启动前需要有图片集合的数据信息，否则无法进行显示
 */
public class LocalImageFolderChooseActivity extends BaseActivity {
	
	/**
	 * 图片集合信息
	 */
	ListView folderList;
	
	FolderChooseAdapter folderAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_image_folder_choose);
		// 初始化title
		TitleBar headerbar = new TitleBar(findViewById(R.id.relative_header_bar));
		headerbar.hideLeftIcon();
		headerbar.hideRightIcon();
		headerbar.hideTitleIcon();
		headerbar.hideLeftText();
		headerbar.showRightText();
		headerbar.showTitle();
		headerbar.setTitle(R.string.local_image_choose_gallery_title);
		headerbar.setRightText(R.string.local_image_choose_cancel);
		headerbar.setRightListener(new LocalImageFolderCancelListener(this));
		headerbar.setOnDoubleClickTitleBarListener(new LocalImageFolderDoubleClickListener(this));
		folderList = (ListView) findViewById(R.id.list_content);
		folderList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		folderList.setDividerHeight(0);
		folderList.setFadingEdgeLength(0);
		
		populateFolders(folderList);
	}
	
	protected void populateFolders(ListView folders) {
		ArrayList<ImageFolderBean> imageFolders = ImageSelector.getFolderDatas();
		// A copy, so inserting the all-images entry below does not change the cached folder list.
		ArrayList<ImageFolderBean> allFolders = new ArrayList<ImageFolderBean>(imageFolders);
		
		ArrayList<ImageBean> allImageDatas = ImageSelector.getAllImageDatas();
		// With no images at all, neither an adapter nor a click listener is set and the list stays
		// empty.
		if (allImageDatas.size() >= 1) {
			// 获取当前图片总文件夹的封面路径
			ImageFolderBean allFolderBean = new ImageFolderBean();
			// There is at least one image here, so index 0 exists for the cover; the entry is
			// inserted at index 0, turning for example two cached folders into three rows with it
			// on top.
			allFolderBean.setFolderName(getString(R.string.local_image_choose_title));
			allFolderBean.setImageCounts(allImageDatas.size());
			// 设置全部图片的封面信息
			allFolderBean.setTopImagePath(allImageDatas.get(0).getImagePath());
			// 需要把总目录添加到集合中的首个条目
			allFolders.add(0, allFolderBean);
			folderAdapter = new FolderChooseAdapter(this, allFolders);
			folders.setAdapter(folderAdapter);
			// 添加子文件夹的点击事件
			folders.setOnItemClickListener(new LocalImageFolderItemClickListener(this));
		}
		
	}
	
}
