/*
 * Part of the stand-in backend (see Backend): one request, its params (query, JSON body and path
 * variables) and the session it carries.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Call {
    public final Backend backend;
    public final String method;
    public final String path;
    public final JsonObject params;
    public final Map<String, String> vars = new HashMap<>();
    /** Set by a handler that created something: the answer's code is then 201. */
    public boolean created;

    Call(Backend backend, String method, String path, JsonObject params) {
        this.backend = backend;
        this.method = method;
        this.path = path;
        this.params = params;
    }

    public String var(String name) {
        return vars.get(name);
    }

    /** A param as text, or null when absent or empty. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isEmpty() ? null : s;
    }

    public String need(String key) {
        String s = str(key);
        if (s == null) {
            throw new Backend.Fail(400, key + " is required");
        }
        return s;
    }

    public int num(String key, int orElse) {
        String s = str(key);
        return s == null ? orElse : (int) Double.parseDouble(s);
    }

    /** The logged-in user of this call's session token, or null. */
    public JsonObject user() {
        String token = str("sessionToken");
        if (token == null) {
            return null;
        }
        try {
            token = URLDecoder.decode(token, "UTF-8");
        } catch (Exception ignored) {
        }
        return backend.store.userOfSession(token);
    }

    /** The logged-in user; a missing or ended session answers 401. */
    public JsonObject needUser() {
        JsonObject user = user();
        if (user == null) {
            throw new Backend.Fail(401, "登录已过期，请重新登录");
        }
        return user;
    }

    /**
     * The string fields of a multipart/form-data body (as network/MultipartPostRequest sends them)
     * into params. type is the Content-Type header with its boundary.
     */
    static void readMultipart(String body, String type, JsonObject into) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String value = part.substring(head + 4);
            into.addProperty(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }
}
