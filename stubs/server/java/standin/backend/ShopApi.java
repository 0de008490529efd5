/*
 * Part of the stand-in backend (see Backend): the shop. Categories with sub-categories and ads
 * (categories.json), products (products.json, each in one sub-category, its test items named by
 * itemCodes), topics (topics.json), home ads (ads.json) and the test-item catalog with its prices
 * (testItems.json). Prices of extra or custom items are summed from the catalog's prices.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class ShopApi {

    static void register(Backend b) {
        Store s = b.store;
        // each product carries its test items, taken from the catalog by code
        for (JsonElement p : s.list("products")) {
            JsonObject product = p.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement code : product.getAsJsonArray("itemCodes")) {
                items.add(item(s, code.getAsString()).deepCopy());
            }
            product.add("items", items);
        }
        b.on("GET", "/v3/production_categories", call -> s.object("categories"));
        b.on("GET", "/v3/production_categories/{id}", call -> productsOf(s, call, call.var("id")));
        b.on("GET", "/v2/production_categories/{id}/productions", call -> productsOf(s, call, call.var("id")));
        b.on("GET", "/v3/mall", call -> mall(s, call));
        b.on("GET", "/v2/mall", call -> mall(s, call));
        b.on("GET", "/v3/topics/{id}", call -> {
            JsonObject topic = s.find("topics", call.var("id"));
            if (topic == null) {
                throw new Backend.Fail(404, "专题不存在");
            }
            JsonObject out = topic.deepCopy();
            out.remove("productionIds");
            out.add("productions", Store.page(productsOfTopic(s, topic), call.num("page", 1), call.num("limit", 10)));
            JsonObject data = new JsonObject();
            data.add("topic", out);
            return data;
        });
        b.on("GET", "/v3/productions", call -> {
            String q = call.str("q") == null ? "" : call.str("q").trim().toLowerCase(Locale.ROOT);
            JsonObject data = new JsonObject();
            data.add("productions", q.isEmpty() ? new JsonArray() : s.filter("products",
                    p -> text(p, "name").contains(q) || text(p, "summary").contains(q)));
            return data;
        });
        b.on("GET", "/v2/productions", call -> {
            JsonArray out = new JsonArray();
            for (String id : call.need("ids").split(",")) {
                JsonObject p = s.find("products", id.trim());
                if (p != null) {
                    out.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("productions", out);
            return data;
        });
        b.on("GET", "/v2/productions/{id}", call -> {
            JsonObject data = new JsonObject();
            data.add("production", product(s, call.var("id")));
            return data;
        });
        b.on("GET", "/v2/test_item_catalogs", call -> {
            JsonObject catalog = s.object("testItems");
            JsonObject data = new JsonObject();
            data.add("version", catalog.get("version"));
            // an app holding the current version gets no catalogs
            if (!catalog.get("version").getAsString().equals(call.str("version"))) {
                data.add("items", catalog.get("items"));
                data.add("catalogs", catalog.get("catalogs"));
            }
            return data;
        });
        b.on("GET", "/v2/item_prices", call -> itemPrice(s, call.need("itemCodes"), call.str("productionId")));
        b.on("GET", "/v2/service_fees", call -> itemPrice(s, call.need("itemCodes"), call.str("productionId")));
        b.on("GET", "/v2/scan_codes/{code}", call -> {
            String code = call.var("code").trim();
            JsonObject coupon = s.first("coupons", c -> code.equals(AccountApi.str(c, "code")));
            JsonObject goods = s.first("goods", g -> code.equals(AccountApi.str(g, "code")));
            JsonObject found = coupon != null ? coupon : goods;
            if (found == null) {
                throw new Backend.Fail(404, "无法识别该二维码");
            }
            if (AccountApi.str(found, "userId") != null) {
                throw new Backend.Fail(400, "该二维码已被领取");
            }
            JsonObject content = found.deepCopy();
            content.remove("code");
            if (goods != null && coupon == null && !content.has("production") && content.has("productionId")) {
                content.add("production", product(s, AccountApi.str(content, "productionId")));
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", coupon != null ? 14 : 12);
            data.add("content", content);
            return data;
        });
    }

    static JsonObject product(Store s, String id) {
        JsonObject p = s.find("products", id);
        if (p == null) {
            throw new Backend.Fail(404, "产品不存在或已下架");
        }
        return p;
    }

    /** A test item of the catalog by its code. */
    static JsonObject item(Store s, String code) {
        for (JsonElement e : s.object("testItems").getAsJsonArray("items")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Fail(400, "未知的检测项目：" + code);
    }

    /**
     * {price, desc}: the price of the items (codes "c1,c2") beyond those the product (if any)
     * already holds; a custom package (no product) with items a nurse draws adds the visit fee.
     * Receipts count a custom or extended row the same way.
     */
    static JsonObject itemPrice(Store s, String itemCodes, String productionId) {
        JsonArray inProduct = productionId == null ? new JsonArray() : product(s, productionId).getAsJsonArray("itemCodes");
        double price = 0;
        int extra = 0;
        boolean nurse = false;
        for (String code : itemCodes.split(",")) {
            code = code.trim();
            if (code.isEmpty() || inProduct.contains(new com.google.gson.JsonPrimitive(code))) {
                continue;
            }
            JsonObject item = item(s, code);
            price += item.get("discountPrice").getAsDouble();
            nurse |= item.get("type").getAsInt() == 0;
            extra++;
        }
        String desc = productionId == null || extra == 0 ? "" : "加项" + extra + "项";
        if (productionId == null && nurse) {
            double fee = s.object("testItems").get("serviceFee").getAsDouble();
            price += fee;
            desc = String.format(Locale.ROOT, "含上门采血服务费%.0f元", fee);
        }
        JsonObject data = new JsonObject();
        data.addProperty("price", Math.round(price * 100) / 100.0);
        data.addProperty("desc", desc);
        return data;
    }

    private static String text(JsonObject o, String key) {
        String v = AccountApi.str(o, key);
        return v == null ? "" : v.toLowerCase(Locale.ROOT);
    }

    /** Products of a sub-category, or of all sub-categories of a category, one page. */
    private static JsonObject productsOf(Store s, Call call, String categoryId) {
        JsonObject category = category(s, categoryId);
        if (category == null) {
            throw new Backend.Fail(404, "分类不存在");
        }
        JsonObject data = new JsonObject();
        data.add("productions", Store.page(inCategory(s, category), call.num("page", 1), call.num("limit", 10)));
        return data;
    }

    /** A category or sub-category by id. */
    private static JsonObject category(Store s, String id) {
        for (JsonElement c : s.object("categories").getAsJsonArray("productionCategories")) {
            JsonObject category = c.getAsJsonObject();
            if (id.equals(category.get("id").getAsString())) {
                return category;
            }
            for (JsonElement sub : category.getAsJsonArray("subCategories")) {
                if (id.equals(sub.getAsJsonObject().get("id").getAsString())) {
                    return sub.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray inCategory(Store s, JsonObject category) {
        JsonArray ids = new JsonArray();
        ids.add(category.get("id"));
        if (category.has("subCategories")) {
            for (JsonElement sub : category.getAsJsonArray("subCategories")) {
                ids.add(sub.getAsJsonObject().get("id"));
            }
        }
        return s.filter("products", p -> ids.contains(p.get("categoryId")));
    }

    private static JsonArray productsOfTopic(Store s, JsonObject topic) {
        JsonArray out = new JsonArray();
        for (JsonElement id : topic.getAsJsonArray("productionIds")) {
            JsonObject p = s.find("products", id.getAsString());
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * The home page: ads, topics and each category with its products, only those sold in the
     * city (when cityId is given). Both the v3 keys (topAds, specialProductions,
     * productionCategories) and the v2 ones (topAd, midAd, category).
     */
    private static JsonObject mall(Store s, Call call) {
        String city = call.str("cityId");
        JsonObject ads = s.object("ads");
        JsonArray categories = new JsonArray();
        JsonArray v2 = new JsonArray();
        for (JsonElement c : s.object("categories").getAsJsonArray("productionCategories")) {
            JsonObject category = c.getAsJsonObject();
            JsonArray products = inCity(inCategory(s, category), city);
            JsonObject out = new JsonObject();
            out.add("id", category.get("id"));
            out.add("name", category.get("name"));
            out.add("productions", products);
            categories.add(out);
            JsonObject old = out.deepCopy();
            old.addProperty("template", 1);
            v2.add(old);
        }
        JsonArray topics = new JsonArray();
        for (JsonElement t : s.list("topics")) {
            JsonObject out = t.getAsJsonObject().deepCopy();
            out.add("productions", inCity(productsOfTopic(s, t.getAsJsonObject()), city));
            out.remove("productionIds");
            topics.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("topAds", ads.get("topAds"));
        data.add("specialProductions", topics);
        data.add("productionCategories", categories);
        data.add("topAd", ads.get("topAds"));
        data.add("midAd", ads.get("midAds"));
        data.add("category", v2);
        return data;
    }

    /** The products sold in the city: those with no city list or with the city on it. */
    private static JsonArray inCity(JsonArray products, String city) {
        JsonArray out = new JsonArray();
        for (JsonElement p : products) {
            JsonArray cities = p.getAsJsonObject().getAsJsonArray("availableCities");
            if (city == null || cities == null || cities.size() == 0 || cities.contains(new com.google.gson.JsonPrimitive(city))) {
                out.add(p);
            }
        }
        return out;
    }
}
