/*
 * Serializable group of TestItem entries with a name and a meaning string; all three fields are
 * null until their setters run.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.TestItem;

/**
 * A group of a product's test items.
 */
public class TestItemGroup implements Serializable {
	/**
	 * Changing this value makes groups serialized earlier fail to deserialize under Java
	 * serialization.
	 */
	private static final long serialVersionUID = 391424286542953993L;
	private String name;
	private String meaning;
	private ArrayList<TestItem> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}
}
