/*
 * Three private event overloads send a plain event, a labelled event, or a map that carries a
 * duration. Each "...Out" or "...End" event measures from a start time stored by its matching
 * start call, so the calls must come in order: onAppLaunch before onAppDuration, onProIn before
 * onProOut, onPrePayIn before onPrePayOut. The start times are single static fields, so
 * overlapping product or payment screens share one start time.
 */
package cn.bratevel.gohealth.module.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events of the app (screens opened, products seen, bought and shared, payments), handed on
 * to the Umeng analytics agent. Event ids are the method names in snake case; an "...Out" or
 * "...End" event carries the seconds since its "...In" or launch event.
 */
public class Analytics {

    /**
     * Start times from SystemClock.elapsedRealtime, in milliseconds since boot; a second onProIn
     * before onProOut moves the start used for the first product too.
     */
    private static long appLaunchTime;
    private static long proInTime;
    private static long prePayInTime;

    private static void event(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * A null label falls back to the plain event, so a missing keyword or id still counts the
     * event, just without a label.
     */
    private static void event(Context context, String eventId, String label) {
        if (label == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    /**
     * The value goes in only when non-null; duration is whole seconds, truncated by integer
     * division, so 2500 ms after onProIn is sent as "2".
     */
    private static void event(Context context, String eventId, String key, String value, long since) {
        Map<String, String> map = new HashMap<String, String>();
        if (value != null) {
            map.put(key, value);
        }
        // If no start call has run, since is still 0 and the duration becomes the seconds since
        // boot.
        map.put("duration", String.valueOf((SystemClock.elapsedRealtime() - since) / 1000));
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onAppLaunch(Context context) {
        // Stored before the event so onAppDuration measures from this launch.
        appLaunchTime = SystemClock.elapsedRealtime();
        event(context, "app_launch");
    }

    public static void onAppEnd(Context context) {
        event(context, "app_end");
    }

    public static void onAppDuration(Context context) {
        // value is null, so the map holds only duration and the key "launch" is not put in.
        event(context, "app_duration", "launch", null, appLaunchTime);
    }

    public static void onUiHome(Context context) {
        event(context, "ui_home");
    }

    public static void onUiProduction(Context context) {
        event(context, "ui_production");
    }

    public static void onUiArticle(Context context) {
        event(context, "ui_article");
    }

    public static void onUiService(Context context) {
        event(context, "ui_service");
    }

    public static void onUiMe(Context context) {
        event(context, "ui_me");
    }

    public static void onUiShopCart(Context context) {
        event(context, "ui_shop_cart");
    }

    public static void onUiBooking(Context context) {
        event(context, "ui_booking");
    }

    public static void onUiCustomPro(Context context) {
        event(context, "ui_custom_pro");
    }

    public static void onUiMyOrder(Context context) {
        event(context, "ui_my_order");
    }

    public static void onUiSearchReport(Context context) {
        event(context, "ui_search_report");
    }

    public static void onUiSearch(Context context, String keyword) {
        event(context, "ui_search", keyword);
    }

    public static void onUiMeReport(Context context) {
        event(context, "ui_me_report");
    }

    public static void onUiMeOrder(Context context) {
        event(context, "ui_me_order");
    }

    public static void onUiMeShopCart(Context context) {
        event(context, "ui_me_shop_cart");
    }

    public static void onUiMePrePay(Context context) {
        event(context, "ui_me_pre_pay");
    }

    public static void onUiMePerson(Context context) {
        event(context, "ui_me_person");
    }

    public static void onUiMeAddress(Context context) {
        event(context, "ui_me_address");
    }

    public static void onUiMeCoupon(Context context) {
        event(context, "ui_me_coupon");
    }

    public static void onUiMeSetting(Context context) {
        event(context, "ui_me_setting");
    }

    public static void onUiMeContact(Context context) {
        event(context, "ui_me_contact");
    }

    public static void onProSearch(Context context, String keyword) {
        event(context, "pro_search", keyword);
    }

    public static void onProIn(Context context, String productId) {
        // Set before the event so onProOut measures from this point.
        proInTime = SystemClock.elapsedRealtime();
        event(context, "pro_in", productId);
    }

    public static void onProOut(Context context, String productId) {
        event(context, "pro_out", "id", productId, proInTime);
    }

    public static void onProBuy(Context context, String productId) {
        event(context, "pro_buy", productId);
    }

    public static void onProShare(Context context, String productId, SHARE_MEDIA platform) {
        Map<String, String> map = new HashMap<String, String>();
        // String.valueOf turns a null id or platform into the text "null", so both keys are always
        // present.
        map.put("id", String.valueOf(productId));
        map.put("platform", String.valueOf(platform));
        MobclickAgent.onEvent(context, "pro_share", map);
    }

    /**
     * items: the receipt items on the payment screen.
     */
    public static void onPrePayIn(Context context, JSONArray items) {
        prePayInTime = SystemClock.elapsedRealtime();
        // The whole item array goes in as the label text; null items give an unlabelled event.
        event(context, "pre_pay_in", items == null ? null : items.toString());
    }

    public static void onPrePayOut(Context context, JSONArray items) {
        // Sends the items as JSON text under "items" together with the seconds since onPrePayIn.
        event(context, "pre_pay_out", "items", items == null ? null : items.toString(), prePayInTime);
    }

    /**
     * payType: the payment way chosen, 0 when nothing was left to pay.
     */
    public static void onPayType(Context context, int payType) {
        // The pay type number is sent as the label, for example "0" when nothing was left to pay.
        event(context, "pay_type", String.valueOf(payType));
    }

    public static void onPaySuccess(Context context) {
        event(context, "pay_success");
    }
}
