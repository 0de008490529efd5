/*
 * Captures the ArrayList<Tester> generic type so Gson can rebuild the stored list.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.module.network.model.Tester;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TesterListTypeToken extends TypeToken<ArrayList<Tester>> {}
