/*
 * Serializable answer holding the whole test item catalog: the top-level catalog trees, the flat
 * list of every test item and a version string. Catalog nodes carry only item code strings, so
 * showing a catalog means looking those codes up among items, and nothing here builds that lookup.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.TestItem;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * All test items and their catalogs, at a version.
 */
public class TestItemCatalogs implements Serializable {
	private static final long serialVersionUID = 239899332595941569L;
	private ArrayList<TestItemCatalog> catalogs;
	private ArrayList<TestItem> items;
	/**
	 * The version is kept as given; the class never compares or parses it.
	 */
	private String version;

	public ArrayList<TestItemCatalog> getCatalogs() {
		return catalogs;
	}

	public void setCatalogs(ArrayList<TestItemCatalog> catalogs) {
		this.catalogs = catalogs;
	}

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
