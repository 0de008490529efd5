/*
 * Describes one media item as a serializable bean that does not extend BasicData; every field is a
 * plain value, stored and returned unchanged.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A picture or video of the server: url, thumb(nail), name, type (1 picture, 2 video),
 * size; localImageId names a drawable used instead of a url.
 */
public class Picture implements Serializable {
	private static final long serialVersionUID = 974269927523000199L;
	private String url;
	private String thumb;
	private String name;
	/**
	 * An unset type stays 0, which is neither 1 nor 2, so readers must handle a third case.
	 */
	private int type;
	/**
	 * width and height are ints, and nothing here fills them from the url.
	 */
	private int width;
	private int height;
	/**
	 * Defaults to 0, which Android never uses as a resource id, so 0 can be read as no local
	 * drawable.
	 */
	private int localImageId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getLocalImageId() {
		return localImageId;
	}

	public void setLocalImageId(int localImageId) {
		this.localImageId = localImageId;
	}
}
