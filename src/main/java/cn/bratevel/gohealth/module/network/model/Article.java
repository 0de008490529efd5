/*
 * Holds one feed article: its title, icon, origin and a read value, on top of the fields from
 * BasicData.
 */
package cn.bratevel.gohealth.module.network.model;

/**
 * An article of the health feed.
 */
public class Article extends BasicData {
	private static final long serialVersionUID = 515006527171037416L;
	private String title;
	private String icon;
	private String origin;
	/**
	 * An int, not a boolean; this class puts no range on it.
	 */
	private int read;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
