package com.obsarix.persistent.po;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A province, city or district. Provinces have no parent, cities have a province as parent and
 * districts a city.
 */
@DatabaseTable(tableName = "geo")
public class Geo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The server's geo id.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	/**
	 * 1 means the service is open there.
	 */
	@DatabaseField
	private int state;

	/**
	 * Not auto-refreshed, so a loaded parent holds only its id until setParent replaces it.
	 */
	@DatabaseField(foreign = true, columnName = "parent_id", foreignAutoCreate = false, foreignAutoRefresh = false)
	private Geo parent;

	/**
	 * Lazy: the children are queried when iterated.
	 */
	@ForeignCollectionField(eager = false, foreignFieldName = "parent")
	private ForeignCollection<Geo> geoChilds;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	public Geo getParent() {
		return parent;
	}

	public void setParent(Geo parent) {
		this.parent = parent;
	}

	public ForeignCollection<Geo> getGeoChilds() {
		return geoChilds;
	}

}
