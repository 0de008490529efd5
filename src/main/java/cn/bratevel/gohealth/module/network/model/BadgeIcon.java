package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The icon the server sets for a home entry of this type.
 */
public class BadgeIcon implements Serializable {
	private static final long serialVersionUID = 61449145388869528L;
	private int type;
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
