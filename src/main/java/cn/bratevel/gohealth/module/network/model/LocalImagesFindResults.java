/*
 * Collects local images found in a scan, grouped by folder and also kept in one flat list. A
 * folder must be registered with addFolderBean before addImageDataBean adds images to it, because
 * that method looks up the folder's index in mTotalDatas.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地图片查找结果封装
 * 
 */
public class LocalImagesFindResults {
	/** 目录到其在 mFolderDatas 中下标的映射 */
	public HashMap<String, Integer> mTotalDatas = new HashMap<String, Integer>();
	/** 每个文件夹的数据 */
	public ArrayList<ImageFolderBean> mFolderDatas = new ArrayList<ImageFolderBean>();
	/** 所有的图片 */
	public ArrayList<ImageBean> mAllImageDatas = new ArrayList<ImageBean>();

	/**
	 * 向当前图片所属的目录中添加一张新的图片.
	 */
	public void addImageDataBean(String folderPath, ImageBean imageDataBean) {
		// Throws NullPointerException for a folder that was never registered, because the missing
		// Integer is unboxed.
		int dataIndex = mTotalDatas.get(folderPath);
		ArrayList<ImageBean> imageDatas = mFolderDatas.get(dataIndex)
				.getmImageBeans();
		// Equal images are skipped, so the count changes only when a new image is stored; the
		// count is written to each folder bean whose name equals folderPath.
		if (!imageDatas.contains(imageDataBean)) {
			imageDatas.add(imageDataBean);
			// 更新目录中的图片数量.
			for (ImageFolderBean folderBean : mFolderDatas) {
				if (folderPath.equals(folderBean.getFolderName())) {
					folderBean.setImageCounts(imageDatas.size());
				}
			}

		}

	}

	/**
	 * 判断当前目录是否已经记录过.
	 */
	public boolean isFolderInRecord(String folderPath) {
		return mTotalDatas.containsKey(folderPath);
	}

	/**
	 * 添加一个新的目录数据.
	 */
	public void addFolderBean(String folderPath, ImageFolderBean folderDataBean) {
		mFolderDatas.add(folderDataBean);
		// indexOf returns the first equal bean, so the stored index is the new last position only
		// if no equal bean was added before.
		mTotalDatas.put(folderPath, mFolderDatas.indexOf(folderDataBean));
	}

	public void addImageBean(ImageBean imageDataBean) {
		mAllImageDatas.add(imageDataBean);
	}
}
