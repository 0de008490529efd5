/*
 * Serializable wrapper around a list of test items; the list is null until set and is shared with
 * callers, not copied.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.TestItem;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Test items.
 */
public class TestItemData implements Serializable {
	private static final long serialVersionUID = 749702425641874776L;
	private ArrayList<TestItem> items;

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}
}
