/*
 * Holds one calendar entry as a serializable bean whose id comes from BasicData. All four fields
 * are plain strings, stored and returned unchanged.
 */
package cn.bratevel.gohealth.module.network.model;

/**
 * A day of the health calendar.
 */
public class HealthCalendar extends BasicData {
	private static final long serialVersionUID = 118087715004808341L;
	private String title;
	private String content;
	/**
	 * A preformatted string, not a date type; the class neither parses nor formats it.
	 */
	private String displayTime;
	private String solarTerm;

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

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getSolarTerm() {
		return solarTerm;
	}

	public void setSolarTerm(String solarTerm) {
		this.solarTerm = solarTerm;
	}
}
