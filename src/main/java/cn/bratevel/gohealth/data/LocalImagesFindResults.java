/*
 * Groups scanned images into folders: addFolderBean must register a folder before addImageDataBean
 * adds images to it, and mTotalDatas maps each folder name to its position in mFolderDatas.
 * mAllImageDatas is a separate flat list filled only by addImageBean.
 */
package cn.bratevel.gohealth.data;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalImagesFindResults {
	// 记录相册名称和对应的下标；
	// 目的是，判断数据中是否含有相册名称，如果有，知道相册名称所在的下标；通过下标得到相册对象
	public HashMap<String, Integer> mTotalDatas;
	// 相册列表
	public ArrayList<ImageFolderBean> mFolderDatas;

	public ArrayList<ImageBean> mAllImageDatas;

	public LocalImagesFindResults() {
		mTotalDatas = new HashMap<String, Integer>();
		mFolderDatas = new ArrayList<ImageFolderBean>();
		mAllImageDatas = new ArrayList<ImageBean>();

	}

	// 把图片添加到相册
	public void addImageDataBean(String foldName, ImageBean imagebean) {
		// Unboxing the map value throws NullPointerException when foldName was never registered.
		int index = mTotalDatas.get(foldName);
		ArrayList<ImageBean> list = mFolderDatas.get(index).getmImageBeans();
		// ImageBean does not override equals, so only the very same object is skipped; after an
		// add, every folder with this name gets the new count.
		if (!list.contains(imagebean)) {
			list.add(imagebean);
			for (ImageFolderBean bean : mFolderDatas) {
				if (foldName.equals(bean.getFolderName())) {
					bean.setImageCounts(list.size());
				}
			}
		}
	}

	// 此相册是否已经添加到LocalImagesFindResults
	public boolean isFolderInRecord(String folderName) {
		return mTotalDatas.containsKey(folderName);
	}

	// 添加相册到mFolderDatas，并记录此相册
	public void addFolderBean(String folderName, ImageFolderBean bean) {
		mFolderDatas.add(bean);
		// A second folder with the same name replaces the earlier index in the map.
		mTotalDatas.put(folderName, mFolderDatas.indexOf(bean));
	}

	// 添加图片到LocalImagesFindResults
	public void addImageBean(ImageBean bean) {
		mAllImageDatas.add(bean);
	}
}
