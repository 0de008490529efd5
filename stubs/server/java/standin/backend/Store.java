/*
 * Part of the stand-in backend (see Backend): its in-memory state. Each seed file
 * stubs/server/data/NAME.json is loaded as the collection NAME (an array) or the object NAME;
 * calls then add, change and remove entries. "${base}" in a seed file stands for the server's
 * address, and stubs/server/data/files/NAME is served as ${base}/files/NAME. The data folder is
 * taken from the property gohealth.seed, else stubs/server/data under the working directory.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> sessionOpened = new HashMap<>();
    /** How long a session lasts (property gohealth.sessionDays, default 30 days). */
    public long sessionMillis = Long.getLong("gohealth.sessionDays", 30) * 24 * 3600 * 1000;
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final File dir;
    private long nextId = 1000;

    Store(String base) throws Exception {
        this.base = base;
        dir = new File(System.getProperty("gohealth.seed", "stubs/server/data"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
        }
        for (File f : files) {
            data.put(f.getName().replace(".json", ""),
                    JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", base)));
        }
    }

    /** The collection NAME, created empty if the seed has none. */
    public JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = new JsonArray();
            data.put(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The object NAME of the seed, created empty if the seed has none. */
    public JsonObject object(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = new JsonObject();
            data.put(name, e);
        }
        return e.getAsJsonObject();
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public String saveFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    byte[] file(String name) throws java.io.IOException {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        File f = new File(dir, "files/" + name);
        return name.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds the entry with a new "id" (unless it has one) and returns it. */
    public JsonObject add(String name, JsonObject entry) {
        if (!entry.has("id")) {
            entry.addProperty("id", newId());
        }
        list(name).add(entry);
        return entry;
    }

    public JsonObject find(String name, String id) {
        return first(name, e -> id != null && e.has("id") && id.equals(e.get("id").getAsString()));
    }

    public JsonObject first(String name, Predicate<JsonObject> test) {
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray filter(String name, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    public boolean remove(String name, String id) {
        JsonObject e = find(name, id);
        return e != null && list(name).remove(e);
    }

    /** One page of a list: page counts from 1 (a missing page is 1), limit defaults to 10. */
    public static JsonArray page(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * limit;
        for (int i = from; i < all.size() && i < from + limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A random token for a new session of the user. */
    public String openSession(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), user.get("id").getAsString());
        sessionOpened.put(token.toString(), System.currentTimeMillis());
        return token.toString();
    }

    /** Starts the time of a live session again. */
    public void renewSession(String token) {
        if (sessions.containsKey(token)) {
            sessionOpened.put(token, System.currentTimeMillis());
        }
    }

    public void endSession(String token) {
        sessions.remove(token);
        sessionOpened.remove(token);
    }

    /** Ends every session of the user (e.g. a session ended on the server side). */
    public void endSessionsOf(String userId) {
        sessions.values().removeIf(userId::equals);
        sessionOpened.keySet().retainAll(sessions.keySet());
    }

    /** The user of a live session; a session older than sessionMillis is ended. */
    public JsonObject userOfSession(String token) {
        Long opened = sessionOpened.get(token);
        if (opened != null && System.currentTimeMillis() - opened > sessionMillis) {
            endSession(token);
        }
        String id = sessions.get(token);
        return id == null ? null : find("users", id);
    }

    public int randomCode() {
        return 100000 + random.nextInt(900000);
    }
}
