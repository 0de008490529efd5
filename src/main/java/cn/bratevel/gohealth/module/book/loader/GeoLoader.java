/*
 * The constructor calls onBegin and then starts LoadTask. The task runs load in the background to
 * sort the cities, bucket them by letter in a LinkedHashMap and drop the empty buckets.
 * onPostExecute then stores the groups and notifies the listener. getGeoGroupItemList returns null
 * until onSuccess has fired.
 */
package cn.bratevel.gohealth.module.book.loader;

import android.content.Context;
import android.os.AsyncTask;

import cn.bratevel.gohealth.contants.AppConstants;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.module.book.model.GeoGroup;
import cn.bratevel.gohealth.module.im.common.activity.ContactSelectListener;
import cn.bratevel.gohealth.utils.PinyinUtils;

import com.obsarix.persistent.po.Geo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the cities of the local geo table off the UI thread as soon as it is made and groups
 * them by the pinyin initial of their names, in the order of AppConstants.CITY_LETTERS (names
 * with no such initial last, under "#"). The listener hears onBegin, then onSuccess or onFailed.
 */
public class GeoLoader {
    /** Every city. */
    public static final int TYPE_ALL_CITIES = 10;
    /** Only the cities where the service is open. */
    public static final int TYPE_OPEN_SERVICE_CITIES = 11;

    private final Context context;
    private final int type;
    private final ContactSelectListener listener;
    private List<GeoGroup> groups;

    public GeoLoader(Context context, int type, ContactSelectListener listener) {
        // Only the application context is kept, since the background task can outlive the caller
        // that built the loader.
        this.context = context.getApplicationContext();
        this.type = type;
        this.listener = listener;
        // onBegin runs synchronously inside the constructor, so the listener must be ready before
        // the loader is built.
        listener.onBegin();
        new LoadTask().execute();
    }

    public List<GeoGroup> getGeoGroupItemList() {
        return groups;
    }

    private List<GeoGroup> load() {
        List<Geo> cities = type == TYPE_OPEN_SERVICE_CITIES ? GeoManager.getOpenServiceCity(context)
                : GeoManager.getCityGeo(context);
        // Sorting first keeps each letter's cities in pinyin order, because they are added to
        // their buckets in this order.
        Collections.sort(cities, new Comparator<Geo>() {
            @Override
            public int compare(Geo a, Geo b) {
                return PinyinUtils.getCharacter(a.getName()).compareToIgnoreCase(PinyinUtils.getCharacter(b.getName()));
            }
        });
        // A LinkedHashMap keeps the CITY_LETTERS order, with "#" added last.
        Map<String, List<Geo>> byLetter = new LinkedHashMap<String, List<Geo>>();
        for (String letter : AppConstants.CITY_LETTERS) {
            byLetter.put(letter, new ArrayList<Geo>());
        }
        byLetter.put("#", new ArrayList<Geo>());
        for (Geo city : cities) {
            String initials = PinyinUtils.getCharacter(city.getName()).toUpperCase();
            // Example: initials "BJ" give "B", and a name with no initials gives "#". A first
            // letter that is not a key from CITY_LETTERS also lands under "#".
            String letter = initials.isEmpty() ? "#" : initials.substring(0, 1);
            (byLetter.containsKey(letter) ? byLetter.get(letter) : byLetter.get("#")).add(city);
        }
        List<GeoGroup> result = new ArrayList<GeoGroup>();
        for (Map.Entry<String, List<Geo>> entry : byLetter.entrySet()) {
            // Letters with no city are left out, so the result can be empty but never holds an
            // empty group.
            if (!entry.getValue().isEmpty()) {
                result.add(new GeoGroup(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    private class LoadTask extends AsyncTask<Void, Void, List<GeoGroup>> {
        @Override
        protected List<GeoGroup> doInBackground(Void... voids) {
            try {
                return load();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<GeoGroup> result) {
            if (result == null) {
                listener.onFailed();
            } else {
                // Set on the UI thread before onSuccess, so the listener can read the groups from
                // getGeoGroupItemList.
                groups = result;
                listener.onSuccess();
            }
        }
    }
}
