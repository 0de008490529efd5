package cn.bratevel.gohealth;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * News the user has not looked at yet, by type (2 = orders): an order made or paid adds one, and
 * opening that list removes the type.
 */
public class NewsManager {

    private static NewsManager instance;

    /** Ids of the new items of each type; an entry without id is stored as "". */
    private final Map<Integer, Set<String>> news = new HashMap<Integer, Set<String>>();

    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    public synchronized void addNewMsg(int type) {
        addNewMsg(type, "");
    }

    public synchronized void addNewMsg(int type, String id) {
        Set<String> ids = news.get(type);
        if (ids == null) {
            ids = new HashSet<String>();
            news.put(type, ids);
        }
        ids.add(id == null ? "" : id);
    }

    /** Marks all news of the type as seen. */
    public synchronized void removeMsg(int type) {
        news.remove(type);
    }
}
