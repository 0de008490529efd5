package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.base.application.GoHealthApplication;

import java.util.ArrayList;

/**
 * Product search history. Works like the test item search history of SearchRecordManager2, in a
 * preferences file of its own.
 */
public class SearchRecordManager extends SearchRecordManager2 {
    final static String productRecordPrefsName = "PRODUCT_SREACH_RECORD";

    public static void addSearchRecord(String key) {
        addRecord(GoHealthApplication.getInstance(), productRecordPrefsName, key);
    }

    public static ArrayList<String> getLocalSearchRecords() {
        return getLocalRecordList(GoHealthApplication.getInstance(), productRecordPrefsName);
    }

    public static void clearAllRecord() {
        clearRecord(GoHealthApplication.getInstance(), productRecordPrefsName);
    }
}
