/*
 * Describes one image folder; the metadata fields and the image list are set independently, so
 * nothing keeps imageCounts or topImagePath in step with mImageBeans.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of local images: its name, image count, first image and the images.
 */
public class ImageFolderBean implements Serializable {
	private static final long serialVersionUID = 47127867574426202L;
	private String folderName;
	private int imageCounts;
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	/**
	 * Starts as an empty list, so getmImageBeans returns non-null until setmImageBeans replaces
	 * it, possibly with null; the getter hands out the live list, not a copy.
	 */
	private ArrayList<ImageBean> mImageBeans = new ArrayList<ImageBean>();

	public ArrayList<ImageBean> getmImageBeans() {
		return mImageBeans;
	}

	public void setmImageBeans(ArrayList<ImageBean> mImageBeans) {
		this.mImageBeans = mImageBeans;
	}
}
