/*
 * Tests the user's coupons from the Mine tab against the in-process backend. Each test creates
 * users and coupons directly in `backend.store` through `coupon(...)`, logs in, and then drives
 * the list, scanning, detail and register screens. The checks cover both the shown rows or toasts
 * and how the stored coupons and receipts change. The coupon objects returned by `coupon` are read
 * and edited directly to observe or change a coupon's state. The flows rely on started intents
 * being taken in order with `nextStarted` and on results being handed between screens by hand.
 */
package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponDetailActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponListActivity;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.register.activity.RegisterActivity;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.module.product.activity.ScanActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qr_codescan.MipcaActivityCapture;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** My coupons (typed and scanned codes), a coupon's detail and buying with it, the login dialog. */
public class CouponTest extends OwnUserTest {

    /** A coupon of the user, or with userId null one to claim by its code; include: the only products it fits. */
    private static JsonObject coupon(String userId, String code, int type, double money, double minPrice, boolean solo,
                                     String... include) {
        // Gson parses leniently here, which allows unquoted keys and single-quoted strings.
        // `include` is serialized as a JSON array, so passing "107" and "108" gives ["107","108"]
        // and passing nothing gives []. Each coupon starts with state 1, a far-off expiry and no
        // excluded products.
        JsonObject c = JsonParser.parseString(String.format("{type:%d,money:%s,minPrice:%s,isSolo:%s,includeProductionIds:%s,"
                + "state:1,expireTime:'2099-12-31 23:59:59',isExclusive:false,excludeProductionIds:[]}",
                type, money, minPrice, solo, new Gson().toJson(include))).getAsJsonObject();
        // The name is derived from the new store id, which keeps it unique. The tests match
        // coupons by this name.
        c.addProperty("id", backend.store.newId());
        c.addProperty("name", "券" + c.get("id").getAsString());
        // A null `userId` or `code` is added as JSON null. A coupon with no owner can be claimed
        // by its code.
        c.addProperty("userId", userId);
        c.addProperty("code", code);
        return backend.store.add("coupons", c);
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static List<Coupon> shown(CouponListActivity list) {
        // Reads the coupons the list's adapter holds, rather than its rows, so header views don't
        // affect the count.
        return ((CouponAdapter) rows((XListView) list.findViewById(R.id.list_content))).getCouponData();
    }

    private static void convert(CouponListActivity list, String code, String answer) {
        ((EditText) list.findViewById(R.id.et_convert)).setText(code);
        list.findViewById(R.id.bt_convert).performClick();
        // Waits for the exact toast text. A code that got a different answer makes this wait time
        // out.
        waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCouponsRedeemTypedCode() {
        JsonObject owner = newUser(true);
        // The owner already holds one coupon: 30 off, usable from a 200 total. The gift is an
        // unowned rate coupon limited to products 107 and 108, and `taken` already belongs to a
        // second user.
        coupon(id(owner), null, 1, 30, 200, false);
        JsonObject gift = coupon(null, "CPN-TYPED-" + id(owner), 2, 0.88, 0, false, "107", "108");
        JsonObject taken = coupon(id(newUser(true)), "CPN-TAKEN-" + id(owner), 1, 10, 0, false);
        logInAs(owner);
        CouponListActivity list = fromMine(R.id.rl_coupons, CouponListActivity.class).get();
        waitUntil(() -> shown(list).size() == 1);
        // A blank code, an unknown code and a code already claimed each give their own toast. None
        // of them changes who owns the coupon.
        convert(list, " ", list.getString(R.string.voucher_error_tips));
        convert(list, "NO-SUCH-CODE", "兑换码无效");
        convert(list, taken.get("code").getAsString(), "该优惠券已领取");
        assertFalse(id(owner).equals(taken.get("userId").getAsString()));

        // Claiming the gift assigns it to the owner on the server, and the list reloads to show
        // two coupons.
        convert(list, gift.get("code").getAsString(), "领取成功");
        waitUntil(() -> shown(list).size() == 2);
        assertEquals(id(owner), gift.get("userId").getAsString());
        // the rows: an amount off in yuan, a rate as tenths; the first rule that limits the coupon
        XListView rows = (XListView) list.findViewById(R.id.list_content);
        // The amount coupon shows the yuan amount and hides the rate layout, with its minimum
        // shown to two decimals. The rate coupon's 0.88 appears as "8" with the amount layout
        // hidden. Because it has an include list, its limit line says it fits only some products.
        assertEquals("30", text(row(rows, 0), R.id.text_money));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.DiscountLayout).getVisibility());
        assertEquals("满200.00元可用", text(row(rows, 0), R.id.minPrice));
        assertEquals("8", text(row(rows, 1), R.id.text_discount));
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.MoneyLayout).getVisibility());
        assertEquals("部分产品可用", text(row(rows, 1), R.id.minPrice));
    }

    @Test
    public void scannedCouponIsClaimedAndListRefreshesOnBroadcast() throws Exception {
        JsonObject owner = newUser(true);
        JsonObject scanned = coupon(null, "CPN-QR-" + id(owner), 1, 10, 50, false);
        File image = File.createTempFile("coupon", ".png");
        // Draws the claim code as a 240x240 QR image. Pixel i goes to x = i % 240 and y = i / 240,
        // so i = 241 lands at (1, 1); set bits are drawn black and clear bits white.
        BitMatrix code = new QRCodeWriter().encode(scanned.get("code").getAsString(), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage png = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 240 * 240; i++) {
            png.setRGB(i % 240, i / 240, code.get(i % 240, i / 240) ? 0 : 0xffffff);
        }
        ImageIO.write(png, "png", image);
        System.setProperty("gohealth.scan.image", image.getPath()); // what the camera sees
        try {
            logInAs(owner);
            // Scanning needs the camera permission granted before the scan screen asks for it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ActivityController<CouponListActivity> controller = Robolectric.buildActivity(CouponListActivity.class).setup();
            CouponListActivity list = controller.get();
            list.findViewById(R.id.right_area).performClick();
            Intent scanIntent = nextStarted();
            assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
            // The list is paused while the scan screens are on top of it. The resume further down
            // is what brings it back to the front.
            controller.pause();
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
            Intent camera = nextStarted();
            MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, camera).setup().get();
            // The capture screen's result, the decoded code, is handed to the scan screen by hand.
            // The scan screen then looks the code up and shows the matching coupon.
            shadowOf(scan).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            ListView found = (ListView) scan.findViewById(R.id.list);
            waitUntil(() -> found.getVisibility() == View.VISIBLE);
            assertEquals(scanned.get("name").getAsString(), text(found.getAdapter().getView(0, null, found), R.id.text_title));

            // Claiming assigns the coupon to the owner, closes the scan screen and opens the
            // coupon's detail.
            scan.findViewById(R.id.text_btn).performClick();
            waitUntil(scan::isFinishing);
            assertEquals(id(owner), scanned.get("userId").getAsString());
            assertEquals(CouponDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
            // After resuming, the list must show exactly the claimed coupon.
            controller.resume();
            waitUntil(() -> shown(list).size() == 1);
            assertEquals(id(scanned), shown(list).get(0).getId());
        } finally {
            // Clears the image path so that later tests do not scan this image.
            System.clearProperty("gohealth.scan.image");
        }
    }

    /** Opens the detail of the list's only coupon by tapping its row. */
    private static CouponDetailActivity openDetail() {
        // Requires exactly one coupon in the list. A second coupon would make the wait time out.
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        waitUntil(() -> shown(list).size() == 1);
        row((XListView) list.findViewById(R.id.list_content), 0).performClick();
        Intent intent = nextStarted();
        assertEquals(CouponDetailActivity.class.getName(), intent.getComponent().getClassName());
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        // Waits for the product rows, since they load from the server after the screen opens.
        waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.list_product)).getChildCount() > 0);
        return detail;
    }

    /** Taps a view of a product row. */
    private static void tap(CouponDetailActivity detail, int row, int view) {
        ((LinearLayout) detail.findViewById(R.id.list_product)).getChildAt(row).findViewById(view).performClick();
    }

    @Test
    public void detailBuysIncludedProductsWithCouponThenPays() {
        JsonObject owner = newUser(true);
        // A 20-off coupon with no minimum that fits products 101 and 102, so the detail lists
        // those two products.
        JsonObject used = coupon(id(owner), null, 1, 20, 0, false, "101", "102");
        logInAs(owner);
        CouponDetailActivity detail = openDetail();
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.list_product)).getChildCount());
        assertEquals("适用以下产品", text(detail, R.id.text));
        // Tapping the second row selects it, and `text_add` raises its quantity by one. The
        // summary then shows 20.00 off and 498.00 to pay.
        tap(detail, 1, R.id.layout_product);
        tap(detail, 1, R.id.text_add);
        assertEquals("20.00元", text(detail, R.id.text_discount_total_price));
        assertEquals("498.00元", text(detail, R.id.text_total_price));

        detail.findViewById(R.id.btn_confirm).performClick();
        // Confirming creates an unpaid receipt (state 1) for 498.0 and opens payment with it. It
        // also marks the coupon as state 2.
        waitUntil(detail::isFinishing);
        Intent pay = nextStarted();
        assertEquals(PurchaseConfirmActivity.class.getName(), pay.getComponent().getClassName());
        Receipt receipt = (Receipt) pay.getSerializableExtra("KEY_ORDER");
        assertEquals(1, receipt.getState());
        assertEquals(498.0, receipt.getPaidMoney(), 0.001);
        assertEquals(2, used.get("state").getAsInt());
    }

    @Test
    public void couponCoveringAllIsPaidAtOnceAndRulesBlockOrders() {
        JsonObject owner = newUser(true);
        // A solo coupon for 500 off with a 100 minimum, fitting only product 104. `receipts`
        // records the current receipt count so the test can show the blocked attempts add none.
        JsonObject solo = coupon(id(owner), null, 1, 500, 100, true, "104");
        logInAs(owner);
        CouponDetailActivity detail = openDetail();
        int receipts = backend.store.list("receipts").size();
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        tap(detail, 0, R.id.layout_product);
        // The discount is capped at the selected product's price, so 500 off shows as 79.00 and
        // the total to pay as 0.00.
        assertEquals("79.00元", text(detail, R.id.text_discount_total_price));
        assertEquals("0.00元", text(detail, R.id.text_total_price));
        detail.findViewById(R.id.btn_confirm).performClick();
        // The selected total of 79 is below the 100 minimum, so the order is refused. Raising the
        // quantity then breaks the single-product rule, and that refusal comes next.
        assertEquals("优惠卷要消费100.0元以上才可以使用", ShadowToast.getTextOfLatestToast());
        tap(detail, 0, R.id.text_add);
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("只能选择单个产品", ShadowToast.getTextOfLatestToast());
        assertEquals(receipts, backend.store.list("receipts").size());

        solo.addProperty("minPrice", 0); // then the coupon pays the whole order: no payment screen
        // A fresh detail screen rereads the coupon, which now has no minimum.
        CouponDetailActivity again = openDetail();
        tap(again, 0, R.id.layout_product);
        again.findViewById(R.id.btn_confirm).performClick();
        waitUntil(again::isFinishing);
        assertEquals("使用优惠券支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The new receipt sits at index `receipts`, right after the earlier ones. With the whole
        // amount covered, it is stored as paid (state 3), and so is the coupon.
        assertEquals(3, backend.store.list("receipts").get(receipts).getAsJsonObject().get("state").getAsInt());
        assertEquals(3, solo.get("state").getAsInt());
    }

    @Test
    public void excludeListIsShownReadOnly() {
        JsonObject owner = newUser(true);
        // A coupon with an exclude list shows the excluded products instead of included ones.
        coupon(id(owner), null, 1, 60, 300, false).getAsJsonArray("excludeProductionIds").add("103");
        logInAs(owner);
        CouponDetailActivity detail = openDetail();
        View only = ((LinearLayout) detail.findViewById(R.id.list_product)).getChildAt(0);
        assertEquals("不适用以下产品", text(detail, R.id.text));
        assertEquals("中老年全面体检", text(only, R.id.text_title));
        // Excluded rows cannot be selected or counted, and the footer with the buy button is
        // hidden. Here the minimum is shown with one decimal, unlike the two decimals in the list
        // rows.
        assertEquals(View.GONE, only.findViewById(R.id.check_box).getVisibility());
        assertEquals(View.GONE, only.findViewById(R.id.num_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.footer_bar).getVisibility());
        assertEquals("满300.0元可用", text(detail, R.id.minPrice));
    }

    @Test
    public void registerFromMineTabShowsNewCouponsDialogThatOpensTheList() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(100);
        slowly();
        // The login and register screens are started for a result. Their intents are kept so each
        // result can be passed back to the screen that asked for it.
        main.findViewById(R.id.bt_login).performClick();
        IntentForResult askedLogin = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, askedLogin.intent).setup().get();
        slowly();
        login.findViewById(R.id.tv_register).performClick();
        IntentForResult askedRegister = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, askedRegister.intent).setup().get();
        // Builds an 11-digit number starting with 135 from the clock, for example 13512345678.
        // This makes repeated runs register new users.
        String phone = String.format("135%08d", System.nanoTime() % 100000000);
        ((EditText) register.findViewById(R.id.edit_phone)).setText(phone);
        register.findViewById(R.id.get_valid_code).performClick();
        // The server stores the validation code it "sends" in its store, and the test reads it
        // back from there to fill in the form.
        waitUntil(() -> found("validationCodes", c -> phone.equals(c.get("phone").getAsString())) != null);
        ((EditText) register.findViewById(R.id.edit_valid_code)).setText(
                found("validationCodes", c -> phone.equals(c.get("phone").getAsString())).get("code").getAsString());
        ((EditText) register.findViewById(R.id.edit_password)).setText("123456");
        ((EditText) register.findViewById(R.id.edit_pwd_again)).setText("123456");
        slowly();
        register.findViewById(R.id.btn_submit).performClick();
        waitUntil(register::isFinishing);
        // The results are chained by hand from register to login and from login to the main
        // screen. The main screen then shows the new-coupon dialog from what login returned.
        shadowOf(login).receiveResult(askedRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(askedLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        JsonObject owner = found("users", u -> phone.equals(u.get("phone").getAsString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<Coupon> rows = ((CouponAdapter) ((ListView) dialog.findViewById(R.id.lv_coupons)).getAdapter()).getCouponData();
        // The dialog lists the two coupons given on registration. Each must be a stored coupon of
        // the new user with the same name.
        assertEquals(2, rows.size());
        for (Coupon row : rows) {
            assertNotNull(found("coupons", c -> owner.get("id").equals(c.get("userId"))
                    && row.getName().equals(c.get("name").getAsString())));
        }
        // Tapping next closes the dialog and opens the coupon list.
        dialog.findViewById(R.id.tv_next).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(CouponListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // announced once: the next login brings none
        assertNull(logInAs(owner).getSerializableExtra(LoginActivity.EXTRA_COUPONS));
    }

    /** The backend's first entry that passes, read while no request changes the store. */
    private static JsonObject found(String name, Predicate<JsonObject> test) {
        // Locking the store keeps backend requests from changing it while `first` scans for a
        // match. The result is null if nothing passes the test.
        synchronized (backend.store) {
            return backend.store.first(name, test);
        }
    }
}
