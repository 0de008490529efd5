/*
 * Serializable holder of a geo list and its version string, set and read through plain accessors;
 * both stay null until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Geo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * All geos at a version.
 */
public class GeoItemsData implements Serializable {
	private static final long serialVersionUID = 454404261710734494L;
	private ArrayList<Geo> geos;
	/**
	 * The version tells which set of geos the list belongs to.
	 */
	private String version;

	public ArrayList<Geo> getGeos() {
		return geos;
	}

	public void setGeos(ArrayList<Geo> geos) {
		this.geos = geos;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
