/*
 * Serializable holder of a service's nurse position: an id and a coordinates string, both kept as
 * text and null until set.
 */
package cn.bratevel.gohealth.responese;

import java.io.Serializable;

/**
 * Where the nurse of a service is.
 */
public class NurseLocRes implements Serializable {
	private static final long serialVersionUID = 1019404305411500872L;
	private String id;
	private String coordinates;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}
}
