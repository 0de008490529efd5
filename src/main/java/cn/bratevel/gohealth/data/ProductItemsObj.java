package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * A title and text shown in a list of a product's items.
 */
public class ProductItemsObj implements Serializable {
	private static final long serialVersionUID = 146102601939887473L;
	private String title;
	private String content;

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
}
