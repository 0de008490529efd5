package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.TestItem;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Test items.
 */
public class TestItemData implements Serializable {
	private static final long serialVersionUID = 939057455269392989L;
	private ArrayList<TestItem> items;

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}
}
