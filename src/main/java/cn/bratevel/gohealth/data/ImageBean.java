/*
 * Describes one image, local or from the network, by paths, a URL, a date and selection and
 * orientation flags; the thumbnail getter is its only method with logic.
 */
package cn.bratevel.gohealth.data;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageBean implements Serializable{
	private static final long serialVersionUID = -2168342876227233946L;
	private String imagePath;
	private String thumbnailPath;
	private boolean isNet = false;
	private boolean isSelect = false;
	private long date;
	private boolean isVertical = true;
	private String url;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
	    // TextUtils.isEmpty is true for null or a zero-length string, so an unset thumbnail falls
	    // back to imagePath; thumbnailPath "" with imagePath "a.jpg" returns "a.jpg", and if both
	    // are null the result is null.
	    if (!TextUtils.isEmpty(thumbnailPath)) {
	        return thumbnailPath;
        }
		return  getImagePath();
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isVertical() {
		return isVertical;
	}

	public void setVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean isNet) {
        this.isNet = isNet;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
	
}
