/*
 * Part of the stand-in backend (see Backend): places and people. The geo tree (geos.json:
 * province, city, district; state 1 = service open), tester tags (tags.json), and per user the
 * saved addresses (collection addresses) and testers (collection testees), each entry with the
 * userId of its owner.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PlacesApi {
    private static final String[] TESTER_KEYS = {"name", "phone", "birthday", "email", "idCard", "labels", "note"};

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "/v2/geos", call -> {
            JsonObject geos = s.object("geos");
            JsonObject data = new JsonObject();
            data.add("version", geos.get("version"));
            // an app holding the current version gets an empty list and keeps its own
            boolean current = geos.get("version").getAsString().equals(call.str("version"));
            data.add("geos", current ? new JsonArray() : geos.get("geos"));
            return data;
        });
        b.on("GET", "/v2/tags", call -> {
            JsonObject data = new JsonObject();
            data.add("tags", s.list("tags"));
            return data;
        });

        b.on("GET", "/v2/user_addresses", call -> {
            JsonObject data = new JsonObject();
            data.add("userAddresses", ownedBy(s, "addresses", call.needUser()));
            return data;
        });
        b.on("POST", "/v2/user_addresses", call -> {
            JsonObject user = call.needUser();
            JsonObject address = new JsonObject();
            address.addProperty("id", s.newId());
            address.add("userId", user.get("id"));
            fillAddress(s, call, address);
            s.add("addresses", address);
            call.created = true;
            JsonObject data = new JsonObject();
            data.add("userAddress", shown(address));
            return data;
        });
        b.on("PUT", "/v2/user_addresses/{id}", call -> {
            JsonObject address = owned(s, "addresses", call, "地址不存在");
            fillAddress(s, call, address);
            JsonObject data = new JsonObject();
            data.add("userAddress", shown(address));
            return data;
        });
        b.on("DELETE", "/v2/user_addresses/{id}", call -> {
            s.list("addresses").remove(owned(s, "addresses", call, "地址不存在"));
            return null;
        });

        b.on("GET", "/v2/testees", call -> {
            JsonObject data = new JsonObject();
            data.add("testees", ownedBy(s, "testees", call.needUser()));
            return data;
        });
        b.on("POST", "/v2/testees", call -> {
            JsonObject user = call.needUser();
            JsonObject tester = new JsonObject();
            tester.addProperty("id", s.newId());
            tester.add("userId", user.get("id"));
            fillTester(call, tester);
            s.add("testees", tester);
            call.created = true;
            JsonObject data = new JsonObject();
            data.add("testee", shown(tester));
            return data;
        });
        b.on("PUT", "/v2/testees/{id}", call -> {
            JsonObject tester = owned(s, "testees", call, "体检人不存在");
            fillTester(call, tester);
            JsonObject data = new JsonObject();
            data.add("testee", shown(tester));
            return data;
        });
        b.on("DELETE", "/v2/testees/{id}", call -> {
            s.list("testees").remove(owned(s, "testees", call, "体检人不存在"));
            return null;
        });
    }

    /** A geo of the tree by id (any level), or null. */
    static JsonObject geo(Store s, int id) {
        return find(s.object("geos").getAsJsonArray("geos"), id);
    }

    private static JsonObject find(JsonArray geos, int id) {
        if (geos == null) {
            return null;
        }
        for (JsonElement e : geos) {
            JsonObject geo = e.getAsJsonObject();
            JsonObject hit = geo.get("id").getAsInt() == id ? geo : find(geo.getAsJsonArray("geos"), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static JsonObject parent(JsonArray geos, JsonObject child) {
        for (JsonElement e : geos) {
            JsonObject geo = e.getAsJsonObject();
            if (holds(geo, child)) {
                return geo;
            }
            JsonObject hit = geo.has("geos") ? parent(geo.getAsJsonArray("geos"), child) : null;
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static boolean holds(JsonObject parent, JsonObject child) {
        return parent.has("geos") && parent.getAsJsonArray("geos").contains(child);
    }

    /**
     * Province, city and district (ids from the call, names from the geo tree), the street
     * address and zip code; the same city, district and street as another of the user's
     * addresses is refused.
     */
    private static void fillAddress(Store s, Call call, JsonObject address) {
        JsonObject city = geo(s, call.num("cityId", 0));
        // the province is the city's (the app may send none)
        JsonObject province = city == null ? null : parent(s.object("geos").getAsJsonArray("geos"), city);
        JsonObject district = call.num("districtId", 0) == 0 ? null : geo(s, call.num("districtId", 0));
        if (province == null || !s.object("geos").getAsJsonArray("geos").contains(province)
                || call.num("provinceId", 0) != 0 && call.num("provinceId", 0) != province.get("id").getAsInt()
                || call.num("districtId", 0) != 0 && (district == null || !holds(city, district))) {
            throw new Backend.Fail(400, "请选择正确的省市区");
        }
        if (call.str("address") == null) {
            throw new Backend.Fail(400, "请填写详细地址");
        }
        String street = call.str("address").trim();
        String userId = address.get("userId").getAsString();
        String id = address.get("id").getAsString();
        int districtId = district == null ? 0 : district.get("id").getAsInt();
        if (s.first("addresses", a -> userId.equals(AccountApi.str(a, "userId")) && !id.equals(AccountApi.str(a, "id"))
                && a.get("cityId").getAsInt() == city.get("id").getAsInt() && a.get("districtId").getAsInt() == districtId
                && street.equals(AccountApi.str(a, "address"))) != null) {
            throw new Backend.Fail(400, "该地址已存在");
        }
        address.add("provinceId", province.get("id"));
        address.add("provinceName", province.get("name"));
        address.add("cityId", city.get("id"));
        address.add("cityName", city.get("name"));
        address.addProperty("districtId", districtId);
        address.addProperty("districtName", district == null ? "" : district.get("name").getAsString());
        address.addProperty("address", street);
        address.addProperty("zipCode", call.str("zipCode") == null ? "" : call.str("zipCode"));
    }

    private static void fillTester(Call call, JsonObject tester) {
        if (call.str("name") == null || call.str("phone") == null) {
            throw new Backend.Fail(400, "请填写体检人姓名和手机号");
        }
        for (String key : TESTER_KEYS) {
            tester.addProperty(key, call.str(key) == null ? "" : call.str(key));
        }
        tester.addProperty("gender", call.num("gender", 0));
        tester.addProperty("height", call.num("height", 0));
        tester.addProperty("weight", call.num("weight", 0));
        tester.addProperty("buyInsurance", "true".equals(call.str("buyInsurance")));
    }

    /** The user's entries of a collection, as the app sees them. */
    private static JsonArray ownedBy(Store s, String name, JsonObject user) {
        String userId = user.get("id").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.filter(name, o -> userId.equals(AccountApi.str(o, "userId")))) {
            out.add(shown(e.getAsJsonObject()));
        }
        return out;
    }

    /** The entry of the path's id, which must be the session user's. */
    private static JsonObject owned(Store s, String name, Call call, String missing) {
        String userId = call.needUser().get("id").getAsString();
        JsonObject entry = s.find(name, call.var("id"));
        if (entry == null || !userId.equals(AccountApi.str(entry, "userId"))) {
            throw new Backend.Fail(404, missing);
        }
        return entry;
    }

    private static JsonObject shown(JsonObject entry) {
        JsonObject out = entry.deepCopy();
        out.remove("userId");
        return out;
    }
}
