package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponDetailActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponListActivity;
import cn.bratevel.gohealth.module.mine.coupon.adapter.CouponAdapter;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.payment.activity.PurchaseConfirmActivity;
import cn.bratevel.gohealth.module.product.activity.ScanActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs I1-I3: my coupons, redeeming and scanning codes, a coupon's detail and buying with it, the login dialog. */
public class CouponTest extends OwnUserTest {
    /** A coupon: the user's when userId is set, else claimable by its code. */
    private static JsonObject coupon(String userId, String code, int type, double money, double minPrice, boolean solo,
                                     String... include) {
        JsonObject c = new JsonObject();
        c.addProperty("id", backend.store.newId());
        c.addProperty("userId", userId);
        c.addProperty("code", code);
        c.addProperty("name", "券" + c.get("id").getAsString());
        c.addProperty("type", type);
        c.addProperty("money", money);
        c.addProperty("minPrice", minPrice);
        c.addProperty("state", 1);
        c.addProperty("expireTime", "2099-12-31 23:59:59");
        c.addProperty("isExclusive", false);
        c.addProperty("isSolo", solo);
        JsonArray ids = new JsonArray();
        for (String p : include) {
            ids.add(p);
        }
        c.add("includeProductionIds", ids);
        c.add("excludeProductionIds", new JsonArray());
        return backend.store.add("coupons", c);
    }

    private static List<Coupon> shown(CouponListActivity list) {
        XListView view = (XListView) list.findViewById(R.id.list_content);
        return ((CouponAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter()).getCouponData();
    }

    /** The coupon list as the mine tab opens it. */
    private static ActivityController<CouponListActivity> openFromMine() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(100);
        main.findViewById(R.id.rl_coupons).performClick();
        Intent intent = nextStarted();
        assertEquals(CouponListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CouponListActivity.class, intent).setup();
    }

    private static void convert(CouponListActivity list, String code) {
        ((EditText) list.findViewById(R.id.et_convert)).setText(code);
        list.findViewById(R.id.bt_convert).performClick();
    }

    @Test
    public void myCouponsRedeemTypedCode() {
        JsonObject owner = newUser(true);
        String user = owner.get("id").getAsString();
        coupon(user, null, 1, 30, 200, false);
        String code = "CPN-TYPED-" + user;
        JsonObject gift = coupon(null, code, 2, 0.88, 0, false, "107", "108");
        logInAs(owner);
        CouponListActivity list = openFromMine().get();
        waitUntil(() -> shown(list).size() == 1);

        convert(list, code);
        waitUntil(() -> shown(list).size() == 2);
        assertEquals(user, gift.get("userId").getAsString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ib_clear).getVisibility());
        list.findViewById(R.id.ib_clear).performClick();
        assertEquals("", ((EditText) list.findViewById(R.id.et_convert)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.ib_clear).getVisibility());
    }

    @Test
    public void redeemErrorsAreShownAndChangeNothing() {
        JsonObject owner = newUser(true);
        String other = newUser(true).get("id").getAsString();
        String code = "CPN-TAKEN-" + other;
        JsonObject taken = coupon(other, code, 1, 10, 0, false);
        logInAs(owner);
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        convert(list, "  ");
        assertEquals(list.getString(R.string.voucher_error_tips), ShadowToast.getTextOfLatestToast());
        convert(list, code);
        waitUntil(() -> "该优惠券已领取".equals(ShadowToast.getTextOfLatestToast()));
        convert(list, "NO-SUCH-CODE");
        waitUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(other, taken.get("userId").getAsString());
        assertTrue(shown(list).isEmpty());
    }

    @Test
    public void scannedCouponIsClaimedAndListRefreshesOnBroadcast() throws Exception {
        JsonObject owner = newUser(true);
        String user = owner.get("id").getAsString();
        String code = "CPN-QR-" + user;
        JsonObject scanned = coupon(null, code, 1, 10, 50, false);
        File image = File.createTempFile("coupon", ".png");
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage png = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                png.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        ImageIO.write(png, "png", image);
        System.setProperty("gohealth.scan.image", image.getPath());
        try {
            logInAs(owner);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ActivityController<CouponListActivity> controller = Robolectric.buildActivity(CouponListActivity.class).setup();
            CouponListActivity list = controller.get();
            list.findViewById(R.id.right_area).performClick();
            Intent scanIntent = nextStarted();
            assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
            controller.pause();
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
            Intent captureIntent = nextStarted();
            assertEquals(MipcaActivityCapture.class.getName(), captureIntent.getComponent().getClassName());
            MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, captureIntent).setup().get();
            assertTrue(capture.isFinishing());
            shadowOf(scan).receiveResult(captureIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            ListView found = (ListView) scan.findViewById(R.id.list);
            waitUntil(() -> found.getVisibility() == View.VISIBLE);
            assertEquals(scanned.get("name").getAsString(),
                    ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.text_title)).getText().toString());

            scan.onOk(null);
            waitUntil(scan::isFinishing);
            assertEquals(user, scanned.get("userId").getAsString());
            assertEquals(CouponDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
            controller.resume();
            waitUntil(() -> shown(list).size() == 1);
            assertEquals(scanned.get("id").getAsString(), shown(list).get(0).getId());
        } finally {
            System.clearProperty("gohealth.scan.image");
        }
    }

    /** Opens the detail of the list's first coupon by tapping its row. */
    private static CouponDetailActivity openDetail() {
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        waitUntil(() -> shown(list).size() == 1);
        XListView view = (XListView) list.findViewById(R.id.list_content);
        view.getAdapter().getView(view.getHeaderViewsCount(), null, view).performClick();
        Intent intent = nextStarted();
        assertEquals(CouponDetailActivity.class.getName(), intent.getComponent().getClassName());
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        LinearLayout products = (LinearLayout) detail.findViewById(R.id.list_product);
        waitUntil(() -> products.getChildCount() > 0);
        return detail;
    }

    private static View row(Activity detail, int i) {
        return ((LinearLayout) detail.findViewById(R.id.list_product)).getChildAt(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailBuysIncludedProductsWithCouponThenPays() {
        JsonObject owner = newUser(true);
        String user = owner.get("id").getAsString();
        JsonObject used = coupon(user, null, 1, 20, 0, false, "101", "102");
        logInAs(owner);
        CouponDetailActivity detail = openDetail();
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.list_product)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.footer_bar).getVisibility());
        row(detail, 1).findViewById(R.id.layout_product).performClick();
        row(detail, 1).findViewById(R.id.text_add).performClick();
        assertEquals("2", ((TextView) row(detail, 1).findViewById(R.id.text_number)).getText().toString());
        assertEquals("20.00元", text(detail, R.id.text_discount_total_price));
        assertEquals("498.00元", text(detail, R.id.text_total_price));

        detail.findViewById(R.id.btn_confirm).performClick();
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
        String user = owner.get("id").getAsString();
        JsonObject solo = coupon(user, null, 1, 500, 100, true, "104");
        logInAs(owner);
        CouponDetailActivity detail = openDetail();
        int receipts = backend.store.list("receipts").size();
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        row(detail, 0).findViewById(R.id.layout_product).performClick();
        assertEquals("79.00元", text(detail, R.id.text_discount_total_price));
        assertEquals("0.00元", text(detail, R.id.text_total_price));
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("优惠卷要消费100.0元以上才可以使用", ShadowToast.getTextOfLatestToast());
        row(detail, 0).findViewById(R.id.text_add).performClick();
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("只能选择单个产品", ShadowToast.getTextOfLatestToast());
        row(detail, 0).findViewById(R.id.text_reduce).performClick();
        row(detail, 0).findViewById(R.id.text_reduce).performClick();
        assertEquals("1", ((TextView) row(detail, 0).findViewById(R.id.text_number)).getText().toString());
        assertEquals(receipts, backend.store.list("receipts").size());

        // without a minimum the coupon pays the whole order: no payment screen
        solo.addProperty("minPrice", 0);
        CouponDetailActivity again = openDetail();
        row(again, 0).findViewById(R.id.layout_product).performClick();
        again.findViewById(R.id.btn_confirm).performClick();
        waitUntil(again::isFinishing);
        assertEquals("使用优惠券支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(3, backend.store.list("receipts").get(receipts).getAsJsonObject().get("state").getAsInt());
        assertEquals(3, solo.get("state").getAsInt());
    }

    @Test
    public void loginShowsNewCouponsDialogThatOpensTheList() {
        JsonObject owner = newUser(false);
        String user = owner.get("id").getAsString();
        coupon(user, null, 1, 30, 150, false);
        coupon(user, null, 2, 0.9, 0, true, "107");
        Intent main = logInAs(owner);
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tipsTitle)).getText().toString().contains("2"));
        assertEquals(2, ((ListView) dialog.findViewById(R.id.lv_coupons)).getAdapter().getCount());
        dialog.findViewById(R.id.tv_next).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(CouponListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // announced once: the next login brings no dialog
        assertNull(logInAs(owner).getSerializableExtra(LoginActivity.EXTRA_COUPONS));
    }
}
