/*
 * Part of the stand-in backend (see Backend): the app itself. Its releases (appVersions.json,
 * the newest one answers a version check), push tokens by device (collection pushTokens),
 * uploaded usage events (collection analytics) and the health calendar (calendars.json: the
 * latest entry whose day has come).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

class AppApi {

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "/v3/app_versions", call -> {
            // the platform comes in the basic param osType ("os" holds the system's release)
            String os = call.str("osType") == null ? "android" : call.str("osType");
            JsonObject newest = null;
            for (JsonElement e : s.filter("appVersions", v -> os.equalsIgnoreCase(AccountApi.str(v, "os")))) {
                if (newest == null || compare(AccountApi.str(e.getAsJsonObject(), "version"), AccountApi.str(newest, "version")) > 0) {
                    newest = e.getAsJsonObject();
                }
            }
            if (newest == null) {
                throw new Backend.Fail(404, "暂无版本信息");
            }
            return newest;
        });
        b.on("POST", "/v2/push_tokens", call -> {
            String udid = call.need("udid");
            JsonObject entry = s.first("pushTokens", t -> udid.equals(AccountApi.str(t, "udid")));
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("udid", udid);
                s.add("pushTokens", entry);
                call.created = true;
            }
            JsonObject user = call.user();
            entry.addProperty("token", call.need("token"));
            entry.add("userId", user == null ? null : user.get("id"));
            return null;
        });
        b.on("POST", "/v3/analytics", call -> {
            JsonArray events;
            try {
                events = JsonParser.parseString(call.need("events")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Backend.Fail(400, "events must be a JSON array");
            }
            for (JsonElement e : events) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("udid", call.str("udid"));
                s.add("analytics", event);
            }
            JsonObject data = new JsonObject();
            data.addProperty("received", events.size());
            return data;
        });
        b.on("GET", "/v3/calendars", call -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonObject latest = null;
            for (JsonElement e : s.list("calendars")) {
                String day = AccountApi.str(e.getAsJsonObject(), "displayTime");
                if (day.compareTo(today) <= 0 && (latest == null || day.compareTo(AccountApi.str(latest, "displayTime")) > 0)) {
                    latest = e.getAsJsonObject();
                }
            }
            JsonObject data = new JsonObject();
            JsonArray calendars = new JsonArray();
            // the version is the entry's id: an app that has shown it gets an empty list
            if (latest != null && !AccountApi.str(latest, "id").equals(call.str("version"))) {
                calendars.add(latest);
            }
            data.add("version", latest == null ? null : latest.get("id"));
            data.add("calendars", calendars);
            return data;
        });
        b.on("GET", "/v3/calendars/{id}", call -> {
            JsonObject calendar = s.find("calendars", call.var("id"));
            if (calendar == null) {
                throw new Backend.Fail(404, "日历不存在");
            }
            JsonObject data = new JsonObject();
            data.add("calendar", calendar);
            return data;
        });
    }

    /** Dotted versions compared part by part as numbers ("1.10" after "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
