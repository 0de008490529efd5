/*
 * Captures the nested list type ArrayList<ArrayList<TestItem>> so Gson can rebuild stored package
 * records.
 */
package cn.bratevel.gohealth.controller;

import cn.bratevel.gohealth.module.network.model.TestItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PackageListTypeToken extends TypeToken<ArrayList<ArrayList<TestItem>>> {

}
