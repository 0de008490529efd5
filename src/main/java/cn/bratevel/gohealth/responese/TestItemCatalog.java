package cn.bratevel.gohealth.responese;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A catalog of test items: the codes of its items and its sub-catalogs.
 */
public class TestItemCatalog implements Serializable {
	private static final long serialVersionUID = 478804317388216793L;
	private String name;
	private String[] itemCodes;
	private ArrayList<TestItemCatalog> subCatalogs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getItemCodes() {
		return itemCodes;
	}

	public void setItemCodes(String[] itemCodes) {
		this.itemCodes = itemCodes;
	}

	public ArrayList<TestItemCatalog> getSubCatalogs() {
		return subCatalogs;
	}

	public void setSubCatalogs(ArrayList<TestItemCatalog> subCatalogs) {
		this.subCatalogs = subCatalogs;
	}
}
