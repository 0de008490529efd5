package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * An advertisement: type (0 web page, 1 product, 2 video), title, content (the url, product id or
 * video url) and its media.
 */
public class AdItem implements Serializable {
	private static final long serialVersionUID = 512082578302430697L;
	private int type;
	private String title;
	private String content;
	private Picture media;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Picture getMedia() {
		return media;
	}

	public void setMedia(Picture media) {
		this.media = media;
	}
}
