/*
 * Part of the stand-in backend (see Backend): doctors. Doctors (doctors.json, each with its imId,
 * office in a department of offices.json, area, partner appId and inquiry fee) and their
 * friendships with users (friendships.json): a user invites a doctor with a note, a doctor invites
 * a user (from a doctor's chat client, see ChatServer) and the other side accepts; either side
 * ends it. Each side hears of the other's step as an application event on the chat socket.
 * Doctors are searched by office, area and keyword; a user's diagnoses (diagnoses.json,
 * firstDiagnoses.json) are listed; an inquiry fee is due unless one was paid within a day.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsarix.protobuf.GhImMessageObjects.ApplicationObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static standin.backend.OrderApi.id;
import static standin.backend.OrderApi.num;
import static standin.backend.OrderApi.str;
import static standin.backend.OrderApi.wrap;

class DoctorApi {
    /** ADApplicationAction codes of the events. */
    static final int INVITE = 8, UNFRIEND = 9, DOCTORSTATE = 10;
    /** Friendship states: the user asked the doctor, friends, the doctor invited the user. */
    static final int ASKED = 1, FRIENDS = 2, INVITED = 3;

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "/v3/contacts", call -> {
            JsonObject user = call.needUser();
            JsonArray contacts = new JsonArray();
            String version = "0";
            for (JsonElement e : s.filter("friendships", f -> id(user).equals(str(f, "userId")))) {
                JsonObject f = e.getAsJsonObject();
                version = str(f, "updatedAt").compareTo(version) > 0 ? str(f, "updatedAt") : version;
                if (num(f, "state") == FRIENDS) {
                    contacts.add(view(s, doctor(s, str(f, "doctorId")), user));
                }
            }
            JsonObject data = wrap("contacts", contacts);
            data.addProperty("total", contacts.size());
            data.addProperty("version", version);
            return data;
        });
        b.on("GET", "/v3/contacts/{id}", call -> {
            JsonObject user = call.needUser();
            JsonObject doctor = doctor(s, call.var("id"));
            if (state(s, user, doctor) != FRIENDS) {
                throw new Backend.Fail(404, "该医生还不是您的好友");
            }
            return wrap("contact", view(s, doctor, user));
        });
        b.on("GET", "/v3/doctors/{id}", call -> wrap("doctor", view(s, doctor(s, call.var("id")), call.user())));
        b.on("GET", "/v3/invites", call -> {
            JsonObject user = call.needUser();
            JsonArray invites = new JsonArray();
            for (JsonElement f : OrderApi.newestFirst(s.filter("friendships", f -> id(user).equals(str(f, "userId"))
                    && "doctor".equals(str(f, "by")) && num(f, "state") != ASKED))) {
                invites.add(view(s, doctor(s, str(f.getAsJsonObject(), "doctorId")), user));
            }
            return wrap("invites", invites);
        });
        b.on("GET", "/v3/inviters/{id}", call -> {
            JsonObject data = wrap("invited", view(s, doctor(s, call.var("id")), call.user()));
            data.add("invites", new JsonArray());
            data.getAsJsonArray("invites").add(data.get("invited"));
            return data;
        });
        b.on("POST", "/v3/invite_contact", call -> {
            JsonObject user = call.needUser();
            JsonObject doctor = doctor(s, call.need("doctorId"));
            JsonObject f = friendship(s, user, doctor);
            if (f != null && num(f, "state") == FRIENDS) {
                throw new Backend.Fail(400, "该医生已是您的好友");
            }
            if (f != null && num(f, "state") == INVITED) {
                // the doctor invited the user already: asking back accepts
                accept(b, user, doctor, f);
            } else {
                if (f == null) {
                    f = s.add("friendships", newFriendship(user, doctor, "user"));
                }
                set(f, ASKED);
                f.addProperty("confirm", call.str("confirm"));
                JsonObject event = new JsonObject();
                event.add("contactId", user.get("id"));
                event.addProperty("state", 0);
                event.add("name", user.get("name"));
                event.add("confirm", f.get("confirm"));
                b.chat().sendApp(str(doctor, "imId"), INVITE, event, true);
            }
            call.created = true;
            return wrap("invited", view(s, doctor, user));
        });
        b.on("POST", "/v3/contacts", call -> {
            JsonObject user = call.needUser();
            JsonObject doctor = doctor(s, call.need("doctorId"));
            JsonObject f = friendship(s, user, doctor);
            if (f == null || num(f, "state") == ASKED) {
                throw new Backend.Fail(400, "该医生尚未邀请您，请先发送好友邀请");
            }
            if (num(f, "state") == INVITED) {
                accept(b, user, doctor, f);
            }
            return wrap("contact", view(s, doctor, user));
        });
        b.on("DELETE", "/v3/contacts/{id}", call -> {
            JsonObject user = call.needUser();
            JsonObject doctor = doctor(s, call.var("id"));
            JsonObject f = friendship(s, user, doctor);
            if (f == null || num(f, "state") != FRIENDS) {
                throw new Backend.Fail(400, "该医生不是您的好友");
            }
            s.list("friendships").remove(f);
            b.chat().sendApp(str(doctor, "imId"), UNFRIEND, wrap("contactId", user.get("id")), true);
            return null;
        });
        b.on("GET", "/v3/search_doctors", call -> search(s, call));
        b.on("GET", "/v3/search_doctor", call -> search(s, call));
        b.on("GET", "/v3/offices", call -> wrap("offices", s.list("offices")));
        b.on("GET", "/v3/diagnosis_list", call -> {
            String userId = id(call.needUser());
            return wrap("diagnosis", OrderApi.page(OrderApi.newestFirst(s.filter("diagnoses", d -> userId.equals(str(d, "userId")))), call));
        });
        b.on("GET", "/v3/first_diagnosis", call -> {
            String userId = id(call.needUser());
            return wrap("firstDiagnosis", s.first("firstDiagnoses", d -> userId.equals(str(d, "userId"))));
        });
        b.on("GET", "/v3/inquiry_fee", call -> {
            JsonObject user = call.needUser();
            JsonObject doctor = doctor(s, call.need("doctorId"));
            if (state(s, user, doctor) != FRIENDS) {
                throw new Backend.Fail(400, "请先添加该医生为好友");
            }
            if (doctor.get("inquiryFee").getAsDouble() <= 0) {
                throw new Backend.Fail(400, "该医生的问诊免费");
            }
            String dayAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
            if (s.first("receipts", r -> id(user).equals(str(r, "userId")) && num(r, "type") == 9 && num(r, "state") == OrderApi.PAID
                    && doctor.get("contactId").equals(r.get("doctorId")) && str(r, "paidAt").compareTo(dayAgo) > 0) != null) {
                throw new Backend.Fail(400, "您已支付问诊费，24小时内有效");
            }
            JsonObject data = wrap("doctorId", doctor.get("contactId"));
            data.add("fee", doctor.get("inquiryFee"));
            return data;
        });
    }

    /** An application event a doctor's chat client sent to the user toImId (or to its friends). */
    static void onAppAction(Backend b, String fromImId, String toImId, ApplicationObject app) {
        Store s = b.store;
        JsonObject doctor = s.first("doctors", d -> fromImId.equals(str(d, "imId")));
        JsonObject data = OrderApi.json(app.getData().isEmpty() ? "{}" : app.getData().toStringUtf8()).getAsJsonObject();
        if (doctor == null) {
            System.out.println("chat: application event " + app.getAction() + " from " + fromImId + " is not a doctor's; dropped");
            return;
        }
        if (app.getAction() == DOCTORSTATE) {
            doctor.addProperty("serviceState", num(data, "serviceState") != 0);
            JsonObject event = wrap("doctorId", doctor.get("contactId"));
            event.addProperty("serviceState", num(data, "serviceState") != 0 ? 1 : 0);
            for (JsonElement f : s.filter("friendships", f -> doctor.get("contactId").equals(f.get("doctorId")) && num(f, "state") == FRIENDS)) {
                JsonObject user = s.find("users", str(f.getAsJsonObject(), "userId"));
                b.chat().sendApp(str(user, "imId"), DOCTORSTATE, event, false);
            }
            return;
        }
        JsonObject user = s.first("users", u -> toImId.equals(str(u, "imId")));
        if (user == null) {
            System.out.println("chat: application event to unknown user " + toImId + "; dropped");
            return;
        }
        JsonObject f = friendship(s, user, doctor);
        JsonObject event = wrap("contactId", doctor.get("contactId"));
        if (app.getAction() == INVITE && num(data, "state") == 0) {
            if (f != null && num(f, "state") == ASKED) {
                accept(b, user, doctor, f);
            } else if (f == null || num(f, "state") != FRIENDS) {
                set(f != null ? f : s.add("friendships", newFriendship(user, doctor, "doctor")), INVITED);
                event.addProperty("state", 0);
                b.chat().sendApp(str(user, "imId"), INVITE, event, true);
            }
        } else if (app.getAction() == INVITE && f != null && num(f, "state") == ASKED) {
            // state 1 accepts the user's invitation, any other state declines it
            if (num(data, "state") == 1) {
                accept(b, user, doctor, f);
            } else {
                s.list("friendships").remove(f);
                event.addProperty("state", num(data, "state"));
                b.chat().sendApp(str(user, "imId"), INVITE, event, true);
            }
        } else if (app.getAction() == UNFRIEND && f != null) {
            s.list("friendships").remove(f);
            b.chat().sendApp(str(user, "imId"), UNFRIEND, event, true);
        }
    }

    /** A doctor by contactId. */
    static JsonObject doctor(Store s, String id) {
        JsonObject doctor = s.first("doctors", d -> id.equals(str(d, "contactId")));
        if (doctor == null) {
            throw new Backend.Fail(404, "医生不存在");
        }
        return doctor;
    }

    /** Both sides are friends now; each hears of it. */
    private static void accept(Backend b, JsonObject user, JsonObject doctor, JsonObject f) {
        set(f, FRIENDS);
        JsonObject toUser = wrap("contactId", doctor.get("contactId"));
        toUser.addProperty("state", 1);
        b.chat().sendApp(str(user, "imId"), INVITE, toUser, true);
        JsonObject toDoctor = wrap("contactId", user.get("id"));
        toDoctor.addProperty("state", 1);
        b.chat().sendApp(str(doctor, "imId"), INVITE, toDoctor, true);
    }

    private static JsonObject newFriendship(JsonObject user, JsonObject doctor, String by) {
        JsonObject f = wrap("userId", user.get("id"));
        f.add("doctorId", doctor.get("contactId"));
        f.addProperty("by", by);
        f.addProperty("createdAt", OrderApi.now());
        return f;
    }

    private static void set(JsonObject f, int state) {
        f.addProperty("state", state);
        f.addProperty("updatedAt", OrderApi.now());
    }

    private static JsonObject friendship(Store s, JsonObject user, JsonObject doctor) {
        return user == null ? null : s.first("friendships",
                f -> id(user).equals(str(f, "userId")) && doctor.get("contactId").equals(f.get("doctorId")));
    }

    private static int state(Store s, JsonObject user, JsonObject doctor) {
        JsonObject f = friendship(s, user, doctor);
        return f == null ? 0 : num(f, "state");
    }

    /**
     * The doctor as the app stores a contact: with its state towards the user (0 none or not yet
     * accepted, 1 asked by the user, 2 friends).
     */
    private static JsonObject view(Store s, JsonObject doctor, JsonObject user) {
        JsonObject out = doctor.deepCopy();
        out.remove("id");
        out.addProperty("contactState", state(s, user, doctor) == INVITED ? 0 : state(s, user, doctor));
        return out;
    }

    /**
     * One page of doctors: office is "department.office" or an office, address the JSON of an
     * area (its district, else city, else province must match), q a part of the name, hospital or office.
     */
    private static JsonObject search(Store s, Call call) {
        String office = call.str("office"), q = call.str("q") == null ? null : call.str("q").toLowerCase(Locale.ROOT);
        JsonObject area = call.str("address") == null ? null : OrderApi.json(call.str("address")).getAsJsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.filter("doctors", d -> (office == null || office.equals(str(d, "dep") + "." + str(d, "office"))
                || office.equals(str(d, "office"))) && (area == null || inArea(d.getAsJsonObject("address"), area))
                && (q == null || (str(d, "name") + str(d, "alias") + str(d, "jobUnit") + str(d, "office")).toLowerCase(Locale.ROOT).contains(q)))) {
            out.add(view(s, e.getAsJsonObject(), call.user()));
        }
        return wrap("doctors", OrderApi.page(out, call));
    }

    private static boolean inArea(JsonObject address, JsonObject area) {
        for (String key : new String[]{"districtId", "cityId", "provinceId"}) {
            if (num(area, key) != 0) {
                return address != null && num(address, key) == num(area, key);
            }
        }
        return true;
    }
}
