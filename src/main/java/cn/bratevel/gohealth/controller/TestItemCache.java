package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.data.TestItem;

import java.util.ArrayList;

/**
 * One shared instance. getTestItems hands out the live static list, which is empty until a caller
 * fills it.
 */
public class TestItemCache {
	private static ArrayList<TestItem> testItems = new ArrayList<TestItem>();
	private static final TestItemCache INSTANCE = new TestItemCache();

	private TestItemCache() {
	};

	public static TestItemCache getInstance() {
		return INSTANCE;
	}

	public ArrayList<TestItem> getTestItems() {
		return testItems;
	}

}
