package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The health calendars newer than the version the app has, and the new version.
 */
public class HealthCalendarResponse implements Serializable {
	private static final long serialVersionUID = 555471558374086220L;
	private ArrayList<HealthCalendar> calendars;
	private String version;

	public ArrayList<HealthCalendar> getCalendars() {
		return calendars;
	}

	public void setCalendars(ArrayList<HealthCalendar> calendars) {
		this.calendars = calendars;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
