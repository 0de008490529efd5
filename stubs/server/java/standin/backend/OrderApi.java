/*
 * Part of the stand-in backend (see Backend): orders. Receipts (collection receipts) are made from
 * product rows and custom item rows priced from the shop's seed (ShopApi), with the user's coupons
 * and a discount code (discountCodes.json) applied by their rules; a service-fee receipt (type 2)
 * for a goods that needs a nurse visit fee, an inquiry fee (type 9) for a doctor and a doctor's
 * product for a testee (type 10, /v3/clinic_receipts). A receipt is paid only when nothing is left
 * to pay (the app's Alipay/WeChat stand-ins never pay); paying makes the bought goods (collection
 * goods). Coupons (coupons.json) are claimed by id or redeem code. Goods are booked for a nurse
 * visit or a mailed kit (collection services) in the free hours of booking.json; nurses
 * (nurses.json) are rated by their services' users.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class OrderApi {
    static final int UNPAID = 1, PAID = 3, CANCELLED = 4;
    /** Service states: waiting for a nurse, the nurse has set off, sampled, cancelled (no nurse / nurse). */
    static final int NEW = 1, SET_OFF = 3, SAMPLED = 6, CANCEL_NO_NURSE = 12, CANCEL_NURSE = 13;

    static void register(Backend b) {
        Store s = b.store;
        // seed goods name their product; nurses' scores are counted from their ratings
        for (JsonElement g : s.list("goods")) {
            if (!g.getAsJsonObject().has("production")) {
                fill(s, g.getAsJsonObject(), ShopApi.product(s, str(g.getAsJsonObject(), "productionId")), new JsonArray());
            }
        }
        s.list("nurses").forEach(n -> recount(n.getAsJsonObject()));
        for (JsonElement e : s.list("services")) {
            JsonObject service = e.getAsJsonObject();
            List<String> names = new ArrayList<>();
            service.getAsJsonArray("goodsIds").forEach(id -> names.add(str(s.find("goods", id.getAsString()), "name")));
            service.add("serviceId", service.get("id"));
            service.addProperty("name", String.join("、", names));
        }
        b.on("POST", "/v2/receipts", call -> receiptData(s, createReceipt(b, call, call.needUser())));
        b.on("GET", "/v2/receipts", call -> {
            String userId = id(call.needUser());
            int state = call.num("state", 0), type = call.num("type", 0);
            JsonArray all = newestFirst(s.filter("receipts", r -> userId.equals(str(r, "userId"))
                    && (state == 0 || num(r, "state") == state) && (type == 0 || num(r, "type") == type)));
            JsonArray receipts = new JsonArray();
            page(all, call).forEach(r -> receipts.add(view(s, r.getAsJsonObject())));
            JsonObject data = wrap("receipts", receipts);
            data.addProperty("total", all.size());
            return data;
        });
        b.on("GET", "/v2/receipts/{id}", call -> receiptData(s, mine(s, call, "receipts", call.var("id"))));
        b.on("POST", "/v2/receipts/{id}", call -> pay(b, call, mine(s, call, "receipts", call.var("id"))));
        b.on("DELETE", "/v2/receipts/{id}", call -> {
            JsonObject receipt = mine(s, call, "receipts", call.var("id"));
            if (num(receipt, "state") != UNPAID) {
                throw new Backend.Fail(400, num(receipt, "state") == PAID ? "订单已支付，无法取消" : "订单已取消");
            }
            receipt.addProperty("state", CANCELLED);
            for (JsonElement c : receipt.getAsJsonArray("coupons")) {
                JsonObject coupon = s.find("coupons", str(c.getAsJsonObject(), "id"));
                if (coupon != null) {
                    coupon.addProperty("state", 1);
                }
            }
            return new JsonObject();
        });
        b.on("GET", "/v2/pay_confirm", call -> {
            String id = call.str("orderId") != null ? call.str("orderId") : call.need("id");
            JsonObject receipt = mine(s, call, "receipts", id);
            if (num(receipt, "state") != PAID) {
                throw new Backend.Fail(400, "订单尚未支付");
            }
            return receiptData(s, receipt);
        });
        b.on("POST", "/v3/clinic_receipts", call -> {
            JsonObject data = wrap("receipt", view(s, clinicReceipt(b, call, call.needUser())));
            call.created = true;
            return data;
        });

        b.on("GET", "/v2/coupons", call -> {
            String userId = id(call.needUser());
            int state = call.num("state", 1);
            List<String> products = ids(call.str("productionIds"));
            JsonArray all = new JsonArray();
            for (JsonElement e : s.filter("coupons", c -> userId.equals(str(c, "userId")))) {
                JsonObject coupon = e.getAsJsonObject();
                if (num(coupon, "state") == 1 && expired(coupon)) {
                    coupon.addProperty("state", 3);
                }
                if (num(coupon, "state") == state && (products.isEmpty() || fits(coupon, products))) {
                    all.add(couponView(coupon));
                }
            }
            JsonObject data = wrap("coupons", page(all, call));
            data.addProperty("total", all.size());
            return data;
        });
        b.on("PATCH", "/v2/coupons/{code}", call -> {
            String userId = id(call.needUser());
            JsonObject last = null;
            for (String code : ids(call.var("code"))) {
                JsonObject coupon = s.first("coupons", c -> code.equals(str(c, "id")) || code.equals(str(c, "code")));
                if (coupon == null) {
                    throw new Backend.Fail(400, "兑换码无效");
                }
                if (str(coupon, "userId") != null) {
                    throw new Backend.Fail(400, "该优惠券已领取");
                }
                if (expired(coupon)) {
                    throw new Backend.Fail(400, "该优惠券已过期");
                }
                coupon.addProperty("userId", userId);
                coupon.addProperty("state", 1);
                last = coupon;
            }
            return wrap("coupon", last == null ? null : couponView(last));
        });

        b.on("GET", "/v2/goods", call -> {
            String userId = id(call.needUser());
            List<String> states = ids(call.str("state"));
            String type = call.str("serviceType");
            JsonArray all = newestFirst(s.filter("goods", g -> userId.equals(str(g, "userId"))
                    && (states.isEmpty() || states.contains(str(g, "state"))) && (type == null || type.equals(str(g, "serviceType")))));
            JsonObject data = wrap("goods", page(all, call));
            data.addProperty("total", all.size());
            return data;
        });
        b.on("GET", "/v2/goods/{id}", call -> wrap("goods", mine(s, call, "goods", call.var("id"))));
        b.on("PATCH", "/v2/goods/{id}", call -> {
            String userId = id(call.needUser());
            JsonObject goods = s.find("goods", call.var("id"));
            if (goods == null) {
                throw new Backend.Fail(404, "商品不存在");
            }
            if (str(goods, "userId") != null) {
                throw new Backend.Fail(400, userId.equals(str(goods, "userId")) ? "该商品已在您的购买记录中" : "该商品已被领取");
            }
            goods.addProperty("userId", userId);
            goods.remove("code");
            return wrap("goods", goods);
        });

        b.on("GET", "/v2/book_dates", call -> {
            JsonArray goods = new JsonArray();
            for (String id : ids(call.str("goodsIds"))) {
                goods.add(mine(s, call, "goods", id));
            }
            for (String id : ids(call.str("productionIds"))) {
                JsonObject g = new JsonObject();
                g.add("production", ShopApi.product(s, id));
                goods.add(g);
            }
            if (goods.size() == 0) {
                throw new Backend.Fail(400, "请选择要预约的商品");
            }
            JsonArray dates = new JsonArray();
            Calendar day = Calendar.getInstance();
            for (int i = 0; i < s.object("booking").get("days").getAsInt(); i++) {
                day.add(Calendar.DAY_OF_MONTH, 1);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                JsonArray hours = freeHours(s, goods, call.need("cityId"), call.need("districtId"), date);
                if (hours.size() > 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("date", date);
                    d.add("hours", hours);
                    dates.add(d);
                }
            }
            return wrap("dates", dates);
        });
        b.on("POST", "/v2/blood_services", call -> {
            JsonObject user = call.needUser();
            JsonObject address = json(call.need("address")).getAsJsonObject();
            JsonArray testees = json(call.need("testees")).getAsJsonArray();
            JsonArray goods = new JsonArray();
            for (JsonElement t : testees) {
                JsonObject testee = t.getAsJsonObject();
                List<String> goodsIds = ids(str(testee, "goodsIds"));
                if (goodsIds.isEmpty() && testee.has("goodes")) {
                    for (JsonElement g : testee.getAsJsonArray("goodes")) {
                        goodsIds.add(str(g.getAsJsonObject(), "id"));
                    }
                }
                for (String id : goodsIds) {
                    JsonObject g = bookable(mine(s, call, "goods", id), 0);
                    if (g.get("serviceCharge").getAsBoolean()) {
                        throw new Backend.Fail(400, "请先支付" + str(g, "name") + "的上门服务费");
                    }
                    goods.add(g);
                }
                testee.remove("goodes");
                testee.addProperty("goodsIds", String.join(",", goodsIds));
            }
            if (goods.size() == 0) {
                throw new Backend.Fail(400, "请选择要预约的商品");
            }
            // "yyyy-MM-dd HH:mm:00 +0800"
            String bookTime = call.need("bookTime").replaceAll(" [+-]\\d{4}$", "");
            if (!freeHours(s, goods, str(address, "cityId"), str(address, "districtId"), bookTime.substring(0, 10))
                    .contains(new JsonPrimitive(Integer.parseInt(bookTime.substring(11, 13))))) {
                throw new Backend.Fail(400, "该时段已约满，请重新选择预约时间");
            }
            call.created = true;
            return wrap("service", newService(s, user, 0, goods, json(call.need("contact")), testees, address, bookTime));
        });
        b.on("POST", "/v2/postal_services", call -> {
            JsonArray goods = new JsonArray();
            for (String id : ids(call.need("goodsIds"))) {
                goods.add(bookable(mine(s, call, "goods", id), 2));
            }
            call.created = true;
            return wrap("service", newService(s, call.needUser(), 2, goods, json(call.need("contact")), new JsonArray(),
                    json(call.need("address")).getAsJsonObject(), null));
        });
        b.on("DELETE", "/v2/blood_services/{id}", call -> cancelService(s, call));
        b.on("DELETE", "/v2/postal_services/{id}", call -> cancelService(s, call));
        b.on("GET", "/v2/services", call -> {
            String userId = id(call.needUser());
            if (call.str("corOwnerId") != null && !userId.equals(call.str("corOwnerId"))) {
                throw new Backend.Fail(403, "无权查看该用户的订单");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : page(newestFirst(s.filter("services", v -> userId.equals(str(v, "userId")))), call)) {
                out.add(serviceView(s, e.getAsJsonObject()));
            }
            return wrap("services", out);
        });
        b.on("GET", "/v2/services/{id}", call -> wrap("service", serviceView(s, mine(s, call, "services", call.var("id")))));

        b.on("GET", "/v2/nurses/{id}/scores", call -> {
            JsonObject nurse = s.find("nurses", call.var("id"));
            if (nurse == null) {
                throw new Backend.Fail(404, "护士不存在");
            }
            return wrap("scores", page(newestFirst(nurse.getAsJsonArray("scores")), call));
        });
        b.on("POST", "/v2/nurses/{id}/scores", call -> {
            JsonObject service = mine(s, call, "services", call.need("serviceId"));
            JsonObject nurse = s.find("nurses", call.var("id"));
            if (nurse == null || !nurse.get("id").equals(service.get("nurseId"))) {
                throw new Backend.Fail(400, "该护士未为此订单服务");
            }
            int state = num(service, "state");
            if (state < SAMPLED || state >= CANCEL_NO_NURSE) {
                throw new Backend.Fail(400, "服务完成后才能评价");
            }
            if (service.get("isMark").getAsBoolean()) {
                throw new Backend.Fail(400, "您已评价过该服务");
            }
            int score = Integer.parseInt(call.need("score"));
            if (score < 1 || score > 5) {
                throw new Backend.Fail(400, "评分应为1到5分");
            }
            JsonObject record = new JsonObject();
            record.addProperty("name", call.str("name") != null ? call.str("name") : str(call.needUser(), "phone"));
            record.addProperty("score", score);
            record.addProperty("createdAt", now());
            nurse.getAsJsonArray("scores").add(record);
            recount(nurse);
            service.addProperty("isMark", true);
            call.created = true;
            return null;
        });
    }

    // ---- receipts

    /** A receipt of type 1 (rows), 2 (service fee of goodsId) or 9 (inquiry fee of doctorId). */
    private static JsonObject createReceipt(Backend b, Call call, JsonObject user) {
        Store s = b.store;
        int type = call.num("type", 1);
        JsonObject receipt = newReceipt(s, user, type);
        JsonArray rows = receipt.getAsJsonArray("receiptItems");
        if (type == 2) {
            JsonObject goods = mine(s, call, "goods", call.need("goodsId"));
            if (!goods.get("serviceCharge").getAsBoolean()) {
                throw new Backend.Fail(400, "该商品无需支付上门服务费");
            }
            receipt.add("goodsId", goods.get("id"));
            receipt.getAsJsonArray("goods").add(brief(goods));
            rows.add(row(s, null, "上门服务费", s.object("booking").get("serviceCharge").getAsDouble(), 1, null));
        } else if (type == 9) {
            JsonObject doctor = DoctorApi.doctor(s, call.need("doctorId"));
            receipt.add("doctorId", doctor.get("contactId"));
            rows.add(row(s, null, str(doctor, "name") + "医生问诊费", doctor.get("inquiryFee").getAsDouble(), 1, null));
        } else if (type == 1) {
            int count = 0;
            for (JsonElement e : json(call.need("receiptItems")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String productId = str(item, "productionId"), codes = str(item, "itemCodes");
                productId = productId == null || productId.isEmpty() ? null : productId;
                int n = Math.max(1, num(item, "count"));
                JsonObject product = productId == null ? null : ShopApi.product(s, productId);
                if (product == null && (codes == null || codes.isEmpty())) {
                    throw new Backend.Fail(400, "订单中没有商品");
                }
                String city = call.str("appCityId");
                JsonArray cities = product == null ? null : product.getAsJsonArray("availableCities");
                if (city != null && cities != null && cities.size() > 0 && !cities.contains(new JsonPrimitive(city))) {
                    throw new Backend.Fail(400, str(product, "name") + "在当前城市暂不销售");
                }
                double extra = codes == null || codes.isEmpty() ? 0 : ShopApi.itemPrice(s, codes, productId).get("price").getAsDouble();
                double price = (product == null ? 0 : product.get("discountPrice").getAsDouble()) + extra;
                rows.add(row(s, product, product == null ? null : str(product, "name"), price, n, codes));
                count += n;
            }
            if (rows.size() == 0) {
                throw new Backend.Fail(400, "订单中没有商品");
            }
            receipt.addProperty("itemCount", count);
            for (String key : new String[]{"sellerId", "doctorId", "appCityId"}) {
                receipt.addProperty(key, call.str(key));
            }
        } else {
            throw new Backend.Fail(400, "不支持的订单类型");
        }
        total(receipt);
        discount(s, receipt, ids(call.str("coupons")), call.str("discountCode"));
        s.add("receipts", receipt);
        call.created = true;
        if (receipt.get("paidMoney").getAsDouble() <= 0) {
            markPaid(b, receipt);
        }
        return receipt;
    }

    /** A doctor's products for testees (type 10), with a nurse visit to book when paid. */
    private static JsonObject clinicReceipt(Backend b, Call call, JsonObject user) {
        Store s = b.store;
        JsonObject doctor = s.first("doctors", d -> call.need("corAppId").equals(str(d, "appId")));
        if (doctor == null) {
            throw new Backend.Fail(400, "合作方信息异常");
        }
        JsonObject receipt = newReceipt(s, user, 10);
        receipt.add("doctorId", doctor.get("contactId"));
        JsonArray testees = json(call.need("testees")).getAsJsonArray();
        for (JsonElement t : testees) {
            for (JsonElement id : t.getAsJsonObject().getAsJsonArray("productionIds")) {
                JsonObject product = ShopApi.product(s, id.getAsString());
                receipt.getAsJsonArray("receiptItems").add(row(s, product, str(product, "name"), product.get("discountPrice").getAsDouble(), 1, null));
            }
        }
        if (receipt.getAsJsonArray("receiptItems").size() == 0) {
            throw new Backend.Fail(400, "请选择产品");
        }
        if (call.str("address") != null) {
            JsonObject booking = new JsonObject();
            booking.add("testees", testees);
            booking.add("address", json(call.str("address")));
            booking.addProperty("bookTime", call.need("bookTime").replaceAll(" [+-]\\d{4}$", ""));
            receipt.add("booking", booking);
        }
        total(receipt);
        s.add("receipts", receipt);
        if (receipt.get("paidMoney").getAsDouble() <= 0) {
            markPaid(b, receipt);
        }
        return receipt;
    }

    private static JsonObject newReceipt(Store s, JsonObject user, int type) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", s.newId());
        receipt.add("receiptId", receipt.get("id"));
        receipt.add("userId", user.get("id"));
        receipt.addProperty("type", type);
        receipt.addProperty("state", UNPAID);
        receipt.addProperty("payment", 0);
        receipt.addProperty("createdAt", now());
        receipt.add("receiptItems", new JsonArray());
        receipt.add("goods", new JsonArray());
        receipt.add("coupons", new JsonArray());
        return receipt;
    }

    /** A receipt row: its product (null for custom items or a fee), price of one and count. */
    private static JsonObject row(Store s, JsonObject product, String name, double price, int count, String codes) {
        JsonObject row = new JsonObject();
        row.add("productionId", product == null ? JsonNull.INSTANCE : product.get("id"));
        row.add("production", product == null ? JsonNull.INSTANCE : product.deepCopy());
        row.addProperty("price", Math.round(price * 100) / 100.0);
        row.addProperty("count", count);
        row.addProperty("itemCodes", codes == null ? "" : codes);
        row.add("serviceType", product == null ? new JsonPrimitive(0) : product.get("serviceType"));
        JsonArray items = new JsonArray();
        List<String> names = new ArrayList<>();
        JsonArray own = product == null ? new JsonArray() : product.getAsJsonArray("itemCodes");
        for (String code : ids(codes)) {
            if (!own.contains(new JsonPrimitive(code))) {
                JsonObject item = ShopApi.item(s, code);
                items.add(item);
                names.add(str(item, "name"));
            }
        }
        row.add("items", items);
        row.addProperty("name", name != null ? name : String.join(",", names));
        return row;
    }

    private static void total(JsonObject receipt) {
        double total = 0;
        for (JsonElement r : receipt.getAsJsonArray("receiptItems")) {
            total += r.getAsJsonObject().get("price").getAsDouble() * num(r.getAsJsonObject(), "count");
        }
        receipt.addProperty("totalMoney", Math.round(total * 100) / 100.0);
        receipt.addProperty("paidMoney", Math.round(total * 100) / 100.0);
    }

    /**
     * Applies the coupons (the user's, usable, fitting the rows) and a discount code: money-off
     * coupons first, then rates, then the code. The products must allow coupons (discountType bit
     * 2) or codes (bit 1).
     */
    private static void discount(Store s, JsonObject receipt, List<String> couponIds, String code) {
        double total = receipt.get("totalMoney").getAsDouble(), pay = total;
        List<String> products = new ArrayList<>();
        int allowed = 3;
        for (JsonElement r : receipt.getAsJsonArray("receiptItems")) {
            JsonObject product = obj(r.getAsJsonObject(), "production");
            if (product != null) {
                products.add(str(product, "id"));
                allowed &= num(product, "discountType");
            }
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (String id : couponIds) {
            JsonObject coupon = s.find("coupons", id);
            if (coupon == null || !receipt.get("userId").equals(coupon.get("userId")) || num(coupon, "state") != 1 || expired(coupon)) {
                throw new Backend.Fail(400, "优惠券不可用");
            }
            String name = str(coupon, "name");
            if ((allowed & 2) == 0) {
                throw new Backend.Fail(400, "所选商品不能使用优惠券");
            }
            if (!fits(coupon, products) || products.size() < receipt.getAsJsonArray("receiptItems").size() && has(coupon, "includeProductionIds")) {
                throw new Backend.Fail(400, name + "不适用于所选商品");
            }
            if (total < coupon.get("minPrice").getAsDouble()) {
                throw new Backend.Fail(400, name + "需满" + coupon.get("minPrice").getAsDouble() + "元才能使用");
            }
            if (coupon.get("isSolo").getAsBoolean() && receipt.has("itemCount") && num(receipt, "itemCount") > 1) {
                throw new Backend.Fail(400, name + "仅限购买一件商品时使用");
            }
            if (coupon.get("isExclusive").getAsBoolean() && (couponIds.size() > 1 || code != null)) {
                throw new Backend.Fail(400, name + "不能与其他优惠同时使用");
            }
            coupons.add(coupon);
        }
        for (JsonObject coupon : coupons) {
            if (num(coupon, "type") == 1) {
                pay -= coupon.get("money").getAsDouble();
            }
        }
        for (JsonObject coupon : coupons) {
            if (num(coupon, "type") == 2) {
                pay *= coupon.get("money").getAsDouble();
            }
        }
        if (code != null) {
            JsonObject known = s.first("discountCodes", c -> code.equalsIgnoreCase(str(c, "code")));
            if (known == null || expired(known)) {
                throw new Backend.Fail(400, "优惠码无效");
            }
            if ((allowed & 1) == 0) {
                throw new Backend.Fail(400, "所选商品不能使用优惠码");
            }
            if (total < known.get("minPrice").getAsDouble()) {
                throw new Backend.Fail(400, "订单满" + known.get("minPrice").getAsDouble() + "元才能使用该优惠码");
            }
            pay -= known.get("money").getAsDouble();
            receipt.addProperty("discountCode", str(known, "code"));
        }
        for (JsonObject coupon : coupons) {
            coupon.addProperty("state", 2);
            receipt.getAsJsonArray("coupons").add(couponView(coupon));
        }
        receipt.addProperty("paidMoney", Math.max(0, Math.round(pay * 100) / 100.0));
    }

    /** Pays with a pay way: done when nothing is left to pay, else the pay request for the way. */
    private static JsonObject pay(Backend b, Call call, JsonObject receipt) throws Exception {
        int state = num(receipt, "state");
        if (state == CANCELLED) {
            throw new Backend.Fail(400, "订单已取消");
        }
        if (state == UNPAID) {
            int way = call.num("payment", 0);
            if (!b.store.object("payment").getAsJsonArray("ways").contains(new JsonPrimitive(way))) {
                throw new Backend.Fail(400, "不支持的支付方式");
            }
            receipt.addProperty("payment", way);
            if (receipt.get("paidMoney").getAsDouble() <= 0) {
                markPaid(b, receipt);
            } else {
                receipt.add("paymentInfo", paymentInfo(b, receipt, way, call.str("returnUrl")));
            }
        }
        return receiptData(b.store, receipt);
    }

    /** What the app hands to the Alipay or WeChat SDK for the way (1, 2 Alipay, 3 WeChat app, 6 WeChat H5). */
    private static JsonObject paymentInfo(Backend b, JsonObject receipt, int way, String returnUrl) throws Exception {
        JsonObject merchant = b.store.object("payment");
        JsonObject info = new JsonObject();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String money = String.format("%.2f", receipt.get("paidMoney").getAsDouble());
        if (way == 1 || way == 2) {
            String order = "partner=\"" + str(merchant, "alipayPartner") + "\"&out_trade_no=\"" + str(receipt, "id")
                    + "\"&subject=\"订单" + str(receipt, "id") + "\"&total_fee=\"" + money + "\"";
            info.addProperty("query_string", order + "&sign=\"" + md5(order + str(merchant, "key")) + "\"&sign_type=\"MD5\"");
        } else {
            info.addProperty("appid", str(merchant, "wechatAppId"));
            info.addProperty("partnerid", str(merchant, "wechatPartnerId"));
            // The prepay id here is cut from a random nonce, whereas with WeChat Pay a prepay id
            // comes back from the merchant's order request to WeChat, so the app's WeChat SDK
            // cannot complete a payment with it and the receipt stays unpaid.
            info.addProperty("prepayid", "wx" + nonce.substring(0, 20));
            info.addProperty("package", "Sign=WXPay");
            info.addProperty("noncestr", nonce);
            info.addProperty("timestamp", System.currentTimeMillis() / 1000);
            info.addProperty("sign", md5(info.get("appid").getAsString() + info.get("prepayid").getAsString() + nonce + str(merchant, "key")));
            if (way == 6) {
                String page = "<html><body><p>订单" + str(receipt, "id") + "：应付" + money + "元，尚未支付。</p>"
                        + (returnUrl == null ? "" : "<a href=\"" + returnUrl + "\">返回应用</a>") + "</body></html>";
                // With WeChat H5 pay, mweb_url is a WeChat page that starts the payment; here it
                // points to a saved local page that only shows the amount as unpaid, plus a link
                // back when a returnUrl is given.
                info.addProperty("mweb_url", b.store.saveFile("pay-" + nonce + ".html", page.getBytes(StandardCharsets.UTF_8)));
            }
        }
        return info;
    }

    /** The receipt is paid: its goods are made (and a clinic visit booked), a fee marks its goods. */
    static void markPaid(Backend b, JsonObject receipt) {
        Store s = b.store;
        receipt.addProperty("state", PAID);
        receipt.addProperty("paidAt", now());
        for (JsonElement c : receipt.getAsJsonArray("coupons")) {
            s.find("coupons", str(c.getAsJsonObject(), "id")).addProperty("state", 3);
        }
        int type = num(receipt, "type");
        if (type == 2) {
            s.find("goods", str(receipt, "goodsId")).addProperty("serviceCharge", false);
            return;
        }
        if (type != 1 && type != 10) {
            return;
        }
        JsonArray made = new JsonArray();
        for (JsonElement e : receipt.getAsJsonArray("receiptItems")) {
            JsonObject row = e.getAsJsonObject();
            for (int i = 0; i < num(row, "count"); i++) {
                JsonObject goods = newGoods(s, receipt, row);
                made.add(goods);
                receipt.getAsJsonArray("goods").add(brief(goods));
            }
        }
        JsonObject booking = receipt.getAsJsonObject("booking");
        if (booking != null) {
            JsonObject user = s.find("users", str(receipt, "userId"));
            JsonObject contact = new JsonObject();
            JsonObject testee = booking.getAsJsonArray("testees").get(0).getAsJsonObject();
            contact.add("name", testee.get("name"));
            contact.add("phone", testee.get("phone"));
            newService(s, user, 0, made, contact, booking.getAsJsonArray("testees"), booking.getAsJsonObject("address"),
                    str(booking, "bookTime"));
        }
    }

    private static JsonObject newGoods(Store s, JsonObject receipt, JsonObject row) {
        JsonObject goods = new JsonObject();
        goods.addProperty("id", s.newId());
        goods.add("userId", receipt.get("userId"));
        goods.add("receiptId", receipt.get("id"));
        goods.addProperty("purchaseDate", now() + " +0800"); // as the app reads it (DateUtils.showDate2)
        goods.addProperty("state", 1);
        goods.add("name", row.get("name"));
        goods.add("totalMoney", row.get("price"));
        return s.add("goods", fill(s, goods, obj(row, "production"), row.getAsJsonArray("items")));
    }

    /** Fills a goods of the product (null: custom items) and extra items with what the app reads. */
    private static JsonObject fill(Store s, JsonObject goods, JsonObject product, JsonArray extras) {
        boolean custom = product == null;
        goods.add("production", custom ? JsonNull.INSTANCE : product.deepCopy());
        if (!goods.has("name")) {
            goods.add("name", product.get("name"));
        }
        if (!goods.has("serviceId")) {
            goods.add("serviceId", JsonNull.INSTANCE);
        }
        if (!goods.has("totalMoney")) {
            goods.add("totalMoney", product.get("discountPrice"));
        }
        if (!goods.has("serviceCharge")) {
            goods.addProperty("serviceCharge", !custom && product.has("serviceCharge") && product.get("serviceCharge").getAsBoolean());
        }
        goods.add("serviceType", custom ? new JsonPrimitive(0) : product.get("serviceType"));
        goods.add("testeeNum", custom ? new JsonPrimitive(1) : product.get("testeeNum"));
        boolean fasting = !custom && num(product, "isFasting") == 1;
        JsonArray items = custom ? new JsonArray() : product.getAsJsonArray("items").deepCopy();
        for (JsonElement item : extras) {
            items.add(item);
            fasting |= item.getAsJsonObject().get("isFasting").getAsBoolean();
        }
        goods.addProperty("isFasting", fasting);
        goods.addProperty("type", custom ? 2 : extras.size() > 0 ? 3 : 1);
        goods.addProperty("serviceState", 0);
        goods.add("items", items);
        goods.add("availableCities", custom ? new JsonArray() : product.get("availableCities"));
        goods.add("pictures", custom ? new JsonArray() : product.get("pictures"));
        goods.add("stations", s.object("booking").get("stations"));
        return goods;
    }

    /** A nurse's score is the average of its ratings. */
    private static void recount(JsonObject nurse) {
        double sum = 0;
        for (JsonElement r : nurse.getAsJsonArray("scores")) {
            sum += r.getAsJsonObject().get("score").getAsDouble();
        }
        int count = nurse.getAsJsonArray("scores").size();
        nurse.addProperty("recordCount", count);
        nurse.addProperty("score", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
    }

    /** {receipt, paymentWays} as the app reads it. */
    private static JsonObject receiptData(Store s, JsonObject receipt) {
        JsonObject data = wrap("receipt", view(s, receipt));
        data.add("paymentWays", s.object("payment").get("ways"));
        return data;
    }

    /** The receipt with its sub-receipts (one a row). */
    private static JsonObject view(Store s, JsonObject receipt) {
        JsonObject out = receipt.deepCopy();
        JsonArray subs = new JsonArray();
        for (JsonElement e : receipt.getAsJsonArray("receiptItems")) {
            JsonObject row = e.getAsJsonObject(), sub = new JsonObject();
            JsonObject product = obj(row, "production");
            sub.addProperty("productionName", product == null ? "" : str(product, "name"));
            sub.add("itemName", row.get("name"));
            sub.add("count", row.get("count"));
            sub.add("discountPrice", row.get("price"));
            sub.add("pictures", product == null ? new JsonArray() : product.get("pictures"));
            JsonArray items = new JsonArray();
            for (JsonElement item : row.getAsJsonArray("items")) {
                JsonObject name = new JsonObject();
                name.add("name", item.getAsJsonObject().get("name"));
                items.add(name);
            }
            sub.add("items", items);
            subs.add(sub);
        }
        out.add("subReceipts", subs);
        out.remove("booking");
        return out;
    }

    // ---- coupons

    private static boolean expired(JsonObject o) {
        String until = str(o, "expireTime");
        return until != null && until.compareTo(now()) < 0;
    }

    /** Whether a coupon suits the products: all on its include list, or one off its exclude list. */
    private static boolean fits(JsonObject coupon, List<String> products) {
        if (has(coupon, "includeProductionIds")) {
            for (String id : products) {
                if (!coupon.getAsJsonArray("includeProductionIds").contains(new JsonPrimitive(id))) {
                    return false;
                }
            }
            return !products.isEmpty();
        }
        if (has(coupon, "excludeProductionIds")) {
            for (String id : products) {
                if (!coupon.getAsJsonArray("excludeProductionIds").contains(new JsonPrimitive(id))) {
                    return true;
                }
            }
            return products.isEmpty();
        }
        return true;
    }

    private static boolean has(JsonObject o, String list) {
        return o.has(list) && o.get(list).isJsonArray() && o.getAsJsonArray(list).size() > 0;
    }

    private static JsonObject couponView(JsonObject coupon) {
        JsonObject out = coupon.deepCopy();
        out.remove("code");
        return out;
    }

    // ---- booking and services

    /** The goods if it is unused and of the service type (0 nurse visit, 2 mailed kit). */
    private static JsonObject bookable(JsonObject goods, int serviceType) {
        if (num(goods, "state") != 1) {
            throw new Backend.Fail(400, str(goods, "name") + "已预约或已使用");
        }
        if ((num(goods, "serviceType") == 2) != (serviceType == 2)) {
            throw new Backend.Fail(400, str(goods, "name") + (serviceType == 2 ? "不支持邮寄" : "需邮寄检测盒，不能预约上门"));
        }
        return goods;
    }

    /**
     * The hours of the date still free for a nurse visit in the district: the district must be
     * served, the goods sold in the city; a fasting test takes morning hours; each hour takes
     * booking.capacity visits in a district.
     */
    private static JsonArray freeHours(Store s, JsonArray goods, String cityId, String districtId, String date) {
        JsonObject city = geo(s.object("geos").getAsJsonArray("geos"), cityId);
        JsonObject district = city == null ? null : geo(city.getAsJsonArray("geos"), districtId);
        if (district == null || num(city, "state") != 1 || num(district, "state") != 1) {
            throw new Backend.Fail(400, "该地区暂未开通上门服务");
        }
        boolean fasting = false;
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject product = obj(g, "production");
            JsonArray cities = g.has("availableCities") ? g.getAsJsonArray("availableCities") : product.getAsJsonArray("availableCities");
            if (cities != null && cities.size() > 0 && !cities.contains(new JsonPrimitive(cityId))) {
                throw new Backend.Fail(400, (product == null ? str(g, "name") : str(product, "name")) + "在该城市暂不提供服务");
            }
            fasting |= g.has("isFasting") ? g.get("isFasting").getAsBoolean() : num(product, "isFasting") == 1;
        }
        JsonObject booking = s.object("booking");
        JsonArray hours = new JsonArray();
        for (JsonElement hour : booking.getAsJsonArray(fasting ? "fastingHours" : "hours")) {
            String slot = date + String.format(" %02d", hour.getAsInt());
            int taken = s.filter("services", v -> num(v, "state") < CANCEL_NO_NURSE && str(v, "bookTime") != null
                    && str(v, "bookTime").startsWith(slot) && districtId.equals(str(v.getAsJsonObject("address"), "districtId"))).size();
            if (taken < booking.get("capacity").getAsInt()) {
                hours.add(hour);
            }
        }
        return hours;
    }

    private static JsonObject geo(JsonArray geos, String id) {
        for (JsonElement e : geos) {
            JsonObject geo = e.getAsJsonObject();
            if (id.equals(str(geo, "id"))) {
                return geo;
            }
            if (geo.has("geos")) {
                JsonObject found = geo(geo.getAsJsonArray("geos"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject newService(Store s, JsonObject user, int type, JsonArray goods, JsonElement contact,
                                         JsonArray testees, JsonObject address, String bookTime) {
        JsonObject service = new JsonObject();
        service.addProperty("id", s.newId());
        service.add("serviceId", service.get("id"));
        service.add("userId", user.get("id"));
        service.addProperty("createdAt", now());
        service.addProperty("state", NEW);
        service.addProperty("serviceType", type);
        List<String> names = new ArrayList<>();
        JsonArray goodsIds = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            names.add(str(g, "name"));
            goodsIds.add(g.get("id"));
            g.addProperty("state", 2);
            g.add("serviceId", service.get("id"));
        }
        service.addProperty("name", String.join("、", names));
        service.add("goodsIds", goodsIds);
        service.add("contact", contact);
        service.add("testees", testees);
        service.add("address", address);
        service.addProperty("bookTime", bookTime == null ? null : bookTime.length() == 16 ? bookTime + ":00" : bookTime);
        service.add("nurseId", JsonNull.INSTANCE);
        service.add("sendDelivery", JsonNull.INSTANCE);
        service.addProperty("isMark", false);
        return s.add("services", service);
    }

    /**
     * Cancels a nurse visit the nurse has not reached yet (after she set off it costs a fee, the app
     * says) or a kit not sent yet; its goods can be booked again.
     */
    private static Object cancelService(Store s, Call call) {
        JsonObject service = mine(s, call, "services", call.var("id"));
        int state = num(service, "state");
        if (state >= CANCEL_NO_NURSE) {
            throw new Backend.Fail(400, "该服务已取消");
        }
        if (num(service, "serviceType") == 2 ? state >= 2 || service.get("sendDelivery").isJsonObject() : state > SET_OFF) {
            throw new Backend.Fail(400, "服务已开始，无法取消");
        }
        service.addProperty("state", service.get("nurseId").isJsonNull() ? CANCEL_NO_NURSE : CANCEL_NURSE);
        for (JsonElement id : service.getAsJsonArray("goodsIds")) {
            JsonObject goods = s.find("goods", id.getAsString());
            goods.addProperty("state", 1);
            goods.add("serviceId", JsonNull.INSTANCE);
        }
        return null;
    }

    /** The service with its nurse. */
    private static JsonObject serviceView(Store s, JsonObject service) {
        JsonObject out = service.deepCopy();
        JsonObject nurse = service.get("nurseId").isJsonNull() ? null : s.find("nurses", str(service, "nurseId"));
        if (nurse != null) {
            nurse = nurse.deepCopy();
            nurse.remove("scores");
        }
        out.add("nurse", nurse);
        return out;
    }

    // ---- helpers shared by the areas of this helper

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String key) {
        return AccountApi.str(o, key);
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }

    /** A member object, or null when it is missing or null. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    static String id(JsonObject user) {
        return str(user, "id");
    }

    /** The non-empty parts of a comma list ("" or null: none). */
    static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String part : list == null ? new String[0] : list.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** A JSON param the app sends as text. */
    static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    /** The entry of the collection with the id, if it belongs to the call's user. */
    static JsonObject mine(Store s, Call call, String name, String id) {
        String userId = id(call.needUser());
        JsonObject entry = s.find(name, id);
        if (entry == null || !userId.equals(str(entry, "userId"))) {
            throw new Backend.Fail(404, "记录不存在");
        }
        return entry;
    }

    static JsonArray page(JsonArray all, Call call) {
        return Store.page(all, call.num("page", 1), call.num("limit", 10));
    }

    /** The entries by createdAt/purchaseDate/publishedAt, newest first. */
    static JsonArray newestFirst(JsonArray entries) {
        List<JsonElement> list = new ArrayList<>();
        entries.forEach(list::add);
        list.sort((x, y) -> stamp(y).compareTo(stamp(x)));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static String stamp(JsonElement e) {
        for (String key : Arrays.asList("createdAt", "purchaseDate", "publishedAt", "createBy")) {
            String v = str(e.getAsJsonObject(), key);
            if (v != null) {
                return v;
            }
        }
        return "";
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }

    private static JsonObject brief(JsonObject goods) {
        JsonObject out = new JsonObject();
        out.add("id", goods.get("id"));
        out.add("name", goods.get("name"));
        return out;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", x));
        }
        return hex.toString();
    }
}
