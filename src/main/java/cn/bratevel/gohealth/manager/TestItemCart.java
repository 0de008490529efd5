/*
 * Keeps one app-wide list of test items; getTestItems returns the static list itself, so any
 * change a caller makes is seen by every other caller.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.module.network.model.TestItem;

import java.util.ArrayList;

public class TestItemCart {
	private static ArrayList<TestItem> testItems = new ArrayList<TestItem>();
	private static final TestItemCart INSTANCE = new TestItemCart();

	private TestItemCart() {
	};

	public static TestItemCart getInstance() {
		return INSTANCE;
	}

	public ArrayList<TestItem> getTestItems() {
		return testItems;
	}

}
