/*
 * Part of the stand-in backend (see Backend): test reports and the health feed. Reports
 * (reports.json) belong to the phone of the person tested: a user sees those of the account's
 * phone, anyone those of a phone proven by an SMS code of type 11 (AccountApi's codes; the proof
 * holds 30 minutes, for the pages of the list and the reports' details). A report marked "web" is shown as a web page
 * rendered from it (its showUrl), the others by the app from their detail. Articles (articles.json) are paged and count their reads; feedAds.json are the
 * feed's ads.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static standin.backend.OrderApi.num;
import static standin.backend.OrderApi.str;
import static standin.backend.OrderApi.wrap;

class ReportApi {
    static final long PROOF_MILLIS = 30 * 60 * 1000;

    static void register(Backend b) {
        Store s = b.store;
        for (JsonElement r : s.list("reports")) {
            JsonObject report = r.getAsJsonObject();
            report.addProperty("showUrl", !report.has("web") || !report.remove("web").getAsBoolean() ? ""
                    : s.saveFile("report-" + str(report, "id") + ".html", page(report).getBytes(StandardCharsets.UTF_8)));
        }
        b.on("GET", "/v2/reports", call -> {
            String phone = phone(s, call);
            JsonArray items = new JsonArray();
            for (JsonElement e : OrderApi.page(OrderApi.newestFirst(s.filter("reports", r -> phone.equals(str(r, "phone")))), call)) {
                JsonObject report = e.getAsJsonObject(), item = new JsonObject();
                JsonObject person = report.getAsJsonObject("user");
                item.add("reportId", report.get("id"));
                item.add("name", report.getAsJsonObject("production").get("name"));
                item.add("username", person.get("name"));
                item.add("phone", report.get("phone"));
                item.addProperty("gender", num(person, "gender") == 2 ? "男" : num(person, "gender") == 1 ? "女" : "");
                item.add("publishedAt", report.get("publishedAt"));
                item.add("showUrl", report.get("showUrl"));
                items.add(item);
            }
            return wrap("reports", items);
        });
        b.on("GET", "/v2/reports/{id}", call -> {
            JsonObject report = s.find("reports", call.var("id"));
            if (report == null || !proven(s, str(report, "phone")) && !str(report, "phone").equals(phone(s, call))) {
                throw new Backend.Fail(404, "报告不存在");
            }
            JsonObject data = wrap("report", report);
            data.add("extraData", null);
            return data;
        });
        b.on("GET", "/v3/articles", call -> {
            JsonArray articles = new JsonArray();
            for (JsonElement e : OrderApi.page(s.list("articles"), call)) {
                JsonObject article = e.getAsJsonObject().deepCopy();
                article.remove("content");
                articles.add(article);
            }
            JsonObject data = wrap("topAd", s.list("feedAds"));
            data.add("articles", articles);
            return data;
        });
        b.on("GET", "/v3/articles/{id}", call -> {
            JsonObject article = s.find("articles", call.var("id"));
            if (article == null) {
                throw new Backend.Fail(404, "文章不存在");
            }
            article.addProperty("read", num(article, "read") + 1);
            return wrap("article", article);
        });
    }

    /**
     * The phone whose reports the call may see: one proven by phone + validationCode (type 11), or
     * the logged-in user's.
     */
    private static String phone(Store s, Call call) {
        String phone = call.str("phone"), code = call.str("validationCode");
        if (phone == null || code == null) {
            return str(call.needUser(), "phone");
        }
        long now = System.currentTimeMillis();
        if (s.first("reportQueries", q -> phone.equals(str(q, "phone")) && code.equals(str(q, "code"))
                && q.get("until").getAsLong() > now) == null) {
            AccountApi.useCode(s, phone, AccountApi.CODE_REPORT, code);
            JsonObject proof = wrap("phone", call.params.get("phone"));
            proof.addProperty("code", code);
            proof.addProperty("until", now + PROOF_MILLIS);
            s.list("reportQueries").add(proof);
        }
        return phone;
    }

    /** Whether the phone was proven by an SMS code lately: its reports open by id for the proof's time. */
    private static boolean proven(Store s, String phone) {
        long now = System.currentTimeMillis();
        return s.first("reportQueries", q -> phone.equals(str(q, "phone")) && q.get("until").getAsLong() > now) != null;
    }

    /** The report as a web page: each result against its reference range. */
    private static String page(JsonObject report) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(str(report.getAsJsonObject("production"), "name")).append("</h3><p>")
                .append(str(report.getAsJsonObject("user"), "name")).append("　采样：").append(str(report, "samplingAt"))
                .append("　").append(str(report, "organization")).append("</p><table border=\"1\" cellspacing=\"0\">")
                .append("<tr><th>项目</th><th>结果</th><th>参考范围</th></tr>");
        JsonObject result = report.getAsJsonObject("result");
        JsonArray items = result.getAsJsonArray("items").deepCopy();
        for (JsonElement g : result.getAsJsonArray("itemGroups")) {
            items.addAll(g.getAsJsonObject().getAsJsonArray("items"));
        }
        for (JsonElement e : items) {
            JsonObject value = e.getAsJsonObject().getAsJsonObject("result");
            JsonObject ref = value.getAsJsonArray("references").size() == 0 ? null : value.getAsJsonArray("references").get(0).getAsJsonObject();
            String flag = "";
            if (num(value, "type") == 3 && ref != null) {
                double v = value.get("value").getAsDouble();
                flag = v > ref.get("referenceHigh").getAsDouble() ? " ↑" : v < ref.get("referenceLow").getAsDouble() ? " ↓" : "";
            }
            html.append("<tr><td>").append(str(e.getAsJsonObject(), "name")).append("</td><td>").append(str(value, "value"))
                    .append(value.has("unit") ? " " + str(value, "unit") : "").append(flag).append("</td><td>")
                    .append(str(value, "referenceDesc")).append("</td></tr>");
        }
        html.append("</table>");
        for (JsonElement advice : report.getAsJsonArray("suggestion")) {
            html.append("<p>").append(advice.getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
