/*
 * Part of the stand-in backend (see Backend): accounts. Users (seed users.json, each with its
 * password) log in by password or by SMS code, register, reset the password and change their
 * profile; sessions are random tokens (Store); SMS codes are random, printed on the console, valid
 * five minutes and used once. New users get the coupons of newUserCoupons.json, announced with
 * their first login. Health profiles are kept per user (collection healthProfiles).
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers the account routes on the Backend, each a lambda that reads its request through Call
 * and reads or changes JSON objects in Store collections (users, validationCodes, coupons,
 * healthProfiles). A route refuses a request by throwing Backend.Fail with a status and a message.
 * User objects are changed in place in the store, so a change made through a reference returned by
 * needUser, byPhone or ownUser stays. The static helpers (useCode, byPhone, pub, str, time,
 * endSessions) carry the rules the routes share.
 */
class AccountApi {
    /**
     * 300000 ms; useCode fails only when the age is strictly greater, so a code exactly five
     * minutes old still passes.
     */
    static final long CODE_MILLIS = 5 * 60 * 1000;
    /** SMS code types: report query, login, register, reset password. */
    static final int CODE_REPORT = 11, CODE_LOGIN = 21, CODE_REGISTER = 31, CODE_RESET = 41;
    /** Keys of a user that stay on the server. */
    private static final String[] HIDDEN = {"password", "couponsAnnounced"};
    /**
     * Only these keys are copied into a health profile by saveProfile; gender, name and age go to
     * the user object instead.
     */
    private static final String[] PROFILE_KEYS = {"height", "weight", "maritalStatus", "bred", "pregnant", "period",
            "menses", "lastMenses", "drinking", "smoking", "regularDiet", "regularSleep", "normalRelieve", "longTimeDrug"};

    static void register(Backend b) {
        Store s = b.store;
        // Only type 31 needs an unknown phone and only 21 and 41 need a known one; any other type,
        // including 11 or a missing type (0), is sent either way.
        b.on("POST", "/v2/validation_codes", call -> {
            String phone = call.need("phone");
            int type = call.num("type", 0);
            boolean known = byPhone(s, phone) != null;
            if (type == CODE_REGISTER && known) {
                throw new Backend.Fail(400, "该手机号已注册");
            }
            if ((type == CODE_LOGIN || type == CODE_RESET) && !known) {
                throw new Backend.Fail(400, "该手机号未注册");
            }
            // Drops an earlier code of the same phone and type, so only the newest one can be
            // used.
            s.list("validationCodes").remove(codeOf(s, phone, type));
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("type", type);
            // Stored as a string, so useCode compares it as text with what the app sends.
            code.addProperty("code", String.valueOf(s.randomCode()));
            code.addProperty("sentAt", System.currentTimeMillis());
            s.list("validationCodes").add(code);
            System.out.println("SMS code for " + phone + " (type " + type + "): " + code.get("code").getAsString());
            return null;
        });
        // A password, when present, decides the login; only without one is an SMS code of type 21
        // required. A wrong password and an unknown user get the same message.
        b.on("POST", "/v2/sessions", call -> {
            String phone = call.need("username");
            JsonObject user = byPhone(s, phone);
            String password = call.str("password");
            if (password != null) {
                if (user == null || !password.equals(str(user, "password"))) {
                    throw new Backend.Fail(400, "用户名或密码错误");
                }
            } else {
                // The code is checked and used up before the user lookup, so a wrong code is
                // reported even for an unknown phone.
                useCode(s, phone, CODE_LOGIN, call.need("validationCode"));
                if (user == null) {
                    throw new Backend.Fail(400, "该手机号未注册");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("sessionToken", s.openSession(user));
            data.add("user", pub(user));
            // A missing or false flag counts as not yet announced. The first login returns all of
            // the user's coupons and sets the flag, so later logins have no "coupons" key.
            if (!user.has("couponsAnnounced") || !user.get("couponsAnnounced").getAsBoolean()) {
                String id = str(user, "id");
                data.add("coupons", s.filter("coupons", c -> id.equals(str(c, "userId"))));
                user.addProperty("couponsAnnounced", true);
            }
            return data;
        });
        b.on("DELETE", "/v2/sessions", call -> {
            // Logout needs a live session; its own token is then ended.
            call.needUser();
            s.endSession(token(call));
            return null;
        });
        b.on("POST", "/v2/session_tokens", call -> {
            // The session lives on from now; its token stays (the app reads a new one only from
            // the top level of the answer, beside data).
            call.needUser();
            s.renewSession(token(call));
            JsonObject data = new JsonObject();
            data.addProperty("sessionToken", token(call));
            return data;
        });
        // The code is used up before the duplicate and length checks, so a refused register still
        // spends it and the app must ask for a new one.
        b.on("POST", "/v2/users", call -> {
            String phone = call.need("username");
            String password = call.need("password");
            useCode(s, phone, CODE_REGISTER, call.need("validationCode"));
            if (byPhone(s, phone) != null) {
                throw new Backend.Fail(400, "该手机号已注册");
            }
            // "12345" is refused and "123456" accepted.
            if (password.length() < 6) {
                throw new Backend.Fail(400, "密码至少6位");
            }
            JsonObject user = new JsonObject();
            String id = s.newId();
            user.addProperty("id", id);
            user.addProperty("username", phone);
            user.addProperty("name", "");
            user.addProperty("phone", phone);
            user.addProperty("avatar", "");
            user.addProperty("gender", 0);
            // A JSON null, which str reads as null, so saveProfile may later fill the birthday
            // from an age.
            user.add("birthday", null);
            // endSessions reads this id to close the user's chat session.
            user.addProperty("imId", "user_" + id);
            user.addProperty("health", false);
            user.addProperty("password", password);
            user.addProperty("couponsAnnounced", false);
            s.add("users", user);
            // Each template is deep-copied so newUserCoupons stays unchanged. validDays is taken
            // off the copy, 30 if absent; validDays 7 gives an expireTime seven days from now.
            for (JsonElement gift : s.list("newUserCoupons")) {
                JsonObject coupon = gift.getAsJsonObject().deepCopy();
                int days = coupon.has("validDays") ? coupon.remove("validDays").getAsInt() : 30;
                coupon.addProperty("id", s.newId());
                coupon.addProperty("userId", id);
                coupon.addProperty("state", 1);
                coupon.addProperty("expireTime", time(days));
                s.add("coupons", coupon);
            }
            call.created = true;
            return null;
        });
        // The phone comes from the path; the reset code of type 41 is used up before the user is
        // looked up.
        b.on("PATCH", "/v2/users/{phone}/password", call -> {
            String phone = call.var("phone");
            String password = call.need("password");
            useCode(s, phone, CODE_RESET, call.need("validationCode"));
            JsonObject user = byPhone(s, phone);
            if (user == null) {
                throw new Backend.Fail(400, "该手机号未注册");
            }
            if (password.length() < 6) {
                throw new Backend.Fail(400, "密码至少6位");
            }
            user.addProperty("password", password);
            // a new password ends the sessions of every device
            endSessions(b, user);
            return null;
        });
        b.on("PATCH", "/v2/users/{id}", call -> {
            // Only the session's own user may be changed, and only keys present in the params are
            // set.
            JsonObject user = ownUser(call, call.var("id"));
            for (String key : new String[]{"name", "birthday", "avatar"}) {
                if (call.params.has(key)) {
                    user.addProperty(key, call.str(key));
                }
            }
            // Gender changes only when a value is sent; num falls back to 0.
            if (call.str("gender") != null) {
                user.addProperty("gender", call.num("gender", 0));
            }
            String phone = call.str("phone");
            // The same phone is a no-op. A new phone must be free and also becomes the username,
            // so the next login uses it.
            if (phone != null && !phone.equals(str(user, "phone"))) {
                if (byPhone(s, phone) != null) {
                    throw new Backend.Fail(400, "该手机号已注册");
                }
                user.addProperty("phone", phone);
                user.addProperty("username", phone);
            }
            JsonObject data = new JsonObject();
            // The answer hands back the caller's own token unchanged.
            data.addProperty("sessionToken", token(call));
            data.add("user", pub(user));
            return data;
        });
        b.on("POST", "/v2/files", call -> {
            call.needUser();
            // Non-alphanumerics are stripped from the extension, so "../png" becomes "png"; a
            // missing ext gives "jpg".
            String ext = call.str("ext") == null ? "jpg" : call.str("ext").replaceAll("[^A-Za-z0-9]", "");
            byte[] bytes;
            try {
                // The MIME decoder accepts base64 broken into lines; any other bad input becomes a
                // 400.
                bytes = Base64.getMimeDecoder().decode(call.need("base64File"));
            } catch (IllegalArgumentException e) {
                throw new Backend.Fail(400, "文件格式错误");
            }
            String id = s.newId();
            JsonObject file = new JsonObject();
            file.addProperty("id", id);
            file.addProperty("url", s.saveFile(id + "." + ext, bytes));
            JsonObject data = new JsonObject();
            data.add("file", file);
            call.created = true;
            return data;
        });
        b.on("GET", "/v3/health_profiles/{id}", call -> {
            // Readable only for the session's own user; 404 until a profile has been saved.
            JsonObject user = ownUser(call, call.var("id"));
            JsonObject profile = s.first("healthProfiles", p -> str(user, "id").equals(str(p, "userId")));
            if (profile == null) {
                throw new Backend.Fail(404, "尚未填写健康档案");
            }
            return profileAnswer(user, profile);
        });
        // POST works on the session user and PUT on the user of the path, which must be the same;
        // both create the profile when none exists.
        b.on("POST", "/v3/health_profiles", call -> saveProfile(s, call, call.needUser()));
        b.on("PUT", "/v3/health_profiles/{id}", call -> saveProfile(s, call, ownUser(call, call.var("id"))));
    }

    /** Ends every session of the user and closes its chat socket with code 4000 (the app logs out). */
    static void endSessions(Backend b, JsonObject user) {
        b.store.endSessionsOf(str(user, "id"));
        // Seed users may have no imId or a null one; then only the store's sessions end.
        if (user.has("imId") && !user.get("imId").isJsonNull()) {
            b.chat().endSession(user.get("imId").getAsString());
        }
    }

    /**
     * Checks an SMS code of the type for the phone and uses it up (also for other areas, e.g. the
     * report query by phone with type 11).
     */
    static void useCode(Store s, String phone, int type, String code) {
        JsonObject sent = codeOf(s, phone, type);
        if (sent == null || !str(sent, "code").equals(code)) {
            throw new Backend.Fail(400, "验证码错误");
        }
        // The code is removed before the age check, so an expired code is used up as well; a wrong
        // code stays and can be retried. Sent 301000 ms ago, it is removed and the answer is
        // 验证码已过期.
        s.list("validationCodes").remove(sent);
        if (System.currentTimeMillis() - sent.get("sentAt").getAsLong() > CODE_MILLIS) {
            throw new Backend.Fail(400, "验证码已过期");
        }
    }

    static JsonObject byPhone(Store s, String phone) {
        return s.first("users", u -> phone.equals(str(u, "phone")));
    }

    /** A user as the app sees it: without the keys kept on the server. */
    static JsonObject pub(JsonObject user) {
        // The copy keeps the stored user's password and couponsAnnounced in place.
        JsonObject out = user.deepCopy();
        for (String key : HIDDEN) {
            out.remove(key);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Null for a missing key or JSON null; getAsString gives a number's text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** "yyyy-MM-dd HH:mm:ss" days from now. */
    static String time(int days) {
        // The long literal keeps the product out of int range: 30 days is 2592000000 ms, above
        // Integer.MAX_VALUE. Formatted in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static JsonObject codeOf(Store s, String phone, int type) {
        return s.first("validationCodes", c -> phone.equals(str(c, "phone")) && c.get("type").getAsInt() == type);
    }

    private static String token(Call call) {
        try {
            // The token is URL-decoded, so one sent with %-escapes matches the stored session.
            return java.net.URLDecoder.decode(call.str("sessionToken"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session's user, who must be the user of the path. */
    private static JsonObject ownUser(Call call, String id) {
        JsonObject user = call.needUser();
        // Any other user's id gets a 403.
        if (!str(user, "id").equals(id)) {
            throw new Backend.Fail(403, "无权操作该用户");
        }
        return user;
    }

    private static JsonObject saveProfile(Store s, Call call, JsonObject user) {
        String userId = str(user, "id");
        // One profile per user, found by userId; the first save creates it and marks the answer as
        // created.
        JsonObject profile = s.first("healthProfiles", p -> userId.equals(str(p, "userId")));
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("userId", userId);
            s.add("healthProfiles", profile);
            call.created = true;
        }
        for (String key : PROFILE_KEYS) {
            if (call.params.has(key)) {
                // Each value is stored as the JSON element received, with its type unchanged.
                profile.add(key, call.params.get(key));
            }
        }
        if (call.str("gender") != null) {
            user.addProperty("gender", call.num("gender", 0));
        }
        if (call.str("name") != null) {
            user.addProperty("name", call.str("name"));
        }
        // An age fills the birthday only when none is set: age 30 gives the date 30 years before
        // today, which profileAnswer reads back as age 30. Later ages are ignored.
        if (str(user, "birthday") == null && call.str("age") != null) {
            Calendar born = Calendar.getInstance();
            born.add(Calendar.YEAR, -call.num("age", 0));
            user.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        }
        // Any save, even with no profile keys, marks the user as having a health profile.
        user.addProperty("health", true);
        return profileAnswer(user, profile);
    }

    /** {healthProfiles} with the name, gender, birthday and age of the user. */
    private static JsonObject profileAnswer(JsonObject user, JsonObject profile) {
        // Works on a copy, so the stored profile keeps its userId and gets no name, gender or
        // birthday copied into it.
        JsonObject out = profile.deepCopy();
        out.remove("userId");
        out.add("name", user.get("name"));
        out.add("gender", user.get("gender"));
        out.add("birthday", user.get("birthday"));
        String birthday = str(user, "birthday");
        // An age is added only for a plain yyyy-MM-dd birthday; a birthday set by PATCH in any
        // other form gives none.
        if (birthday != null && birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            out.addProperty("age", java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears());
        }
        JsonObject data = new JsonObject();
        data.add("healthProfiles", out);
        return data;
    }
}
