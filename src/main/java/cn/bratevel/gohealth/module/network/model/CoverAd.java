/*
 * Holds one advertisement as a serializable bean whose id comes from BasicData. Every other field
 * is read and written only through a matching getter and setter, with no checks and no conversion.
 */
package cn.bratevel.gohealth.module.network.model;

/**
 * A start-screen advertisement shown until expiredAt (yyyy-MM-dd HH:mm:ss).
 */
public class CoverAd extends BasicData {
	private static final long serialVersionUID = 507945184165123601L;
	private int type;
	private String title;
	private String content;
	private String picture;
	/**
	 * Kept as the raw string; nothing here parses it, so comparing it with the current time is
	 * left to the callers.
	 */
	private String expiredAt;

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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getExpiredAt() {
		return expiredAt;
	}

	public void setExpiredAt(String expiredAt) {
		this.expiredAt = expiredAt;
	}
}
