/*
 * Gson type token for deserializing JSON into ArrayList<String>.
 */
package cn.bratevel.gohealth.manager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListTypeToken extends TypeToken<ArrayList<String>>{
}
