/*
 * Holds one picked photo as plain properties with no validation: ids and paths of the original and
 * its thumbnail, pixel size, rotation and the two picker flags. The ids have setters but no
 * getters here.
 */
package com.obsarix.im.bo;

import java.io.Serializable;

/**
 * A photo of the device's MediaStore as picked for sending: the original file, its thumbnail,
 * size and EXIF rotation, plus the picker's selected and send-original flags.
 */
public class LocalPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * MediaStore row id of the full image; findByUri fills it from the _ID column.
	 */
	private int originalId;
	private String originalPath;
	private int thumbnailId;
	private String thumbnailPath;
	/**
	 * Degrees from the MediaStore ORIENTATION column; buildPhotoMessage swaps width and height
	 * when it is 90 or 270.
	 */
	private int orientation;
	/**
	 * Size as the MediaStore reports it, before rotation; buildPhotoMessage measures the file
	 * itself instead.
	 */
	private int width;
	private int height;
	private boolean original;
	/**
	 * findByUri sets this to true for the photo it returns.
	 */
	private boolean selected;

	public void setOriginalId(int originalId) {
		this.originalId = originalId;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public void setThumbnailId(int thumbnailId) {
		this.thumbnailId = thumbnailId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/** Rotation in degrees: 0, 90, 180 or 270. */
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
