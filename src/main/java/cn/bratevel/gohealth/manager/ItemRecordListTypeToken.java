/*
 * Gives Gson the full ArrayList<ItemRecord> type, which erasure hides at runtime.
 */
package cn.bratevel.gohealth.manager;

import cn.bratevel.gohealth.module.network.model.ItemRecord;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ItemRecordListTypeToken extends TypeToken<ArrayList<ItemRecord>>{

}
