/*
 * Drives ScanActivity from the home tab's scan button through login, the capture screen and the
 * handling of what the scanned code holds. inView writes a QR image of the text to a temp PNG and
 * puts its path in a system property that the capture screen reads, cleared after each test;
 * returnTo hands each finished screen's result back to ScanActivity as the system would. Scanned
 * links open a web page, a doctor, a product or checkout; other codes are looked up on the backend
 * as coupons or goods and then claimed.
 */
package cn.bratevel.gohealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qr_codescan.MipcaActivityCapture;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsarix.android.abo.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.bratevel.gohealth.base.activity.WebActivity;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponDetailActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;
import cn.bratevel.gohealth.module.product.activity.ScanActivity;

/** The scan button, the camera (a QR image) and what each kind of code leads to. */
public class ScanTest extends HomeAreaTest {

    @After
    public void noImage() {
        // Cleared so that a later test never scans the previous test's image.
        System.clearProperty("gohealth.scan.image");
    }

    /** Puts a QR code of the text before the stand-in camera. */
    private static void inView(String text) throws Exception {
        // The code and the image are both 240 by 240, so code.get(x, y) covers every pixel: set
        // bits black (0), the rest white (0xFFFFFF).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The temp file is removed when the JVM exits, not at the end of the test.
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("gohealth.scan.image", file.getPath());
    }

    /** The started screen runs till it closes; its result goes back to the caller. */
    private static void returnTo(Activity caller, Intent started, Activity done) {
        // The result is read from the finished screen, so that screen must already have called
        // finish.
        assertTrue(done.isFinishing());
        // receiveResult pairs the started intent with the caller's request and runs the caller's
        // onActivityResult with the code and data the finished screen set.
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps scan on the home tab with the code of the text in view. */
    private static ScanActivity scan(MainFragmentActivity main, String text) throws Exception {
        // The image is set before the tap, so the capture screen built below scans this text.
        inView(text);
        main.findViewById(R.id.tv_scan).performClick();
        ScanActivity scan = open(ScanActivity.class);
        // With a user logged in, ScanActivity starts the capture screen right away.
        Intent camera = started(MipcaActivityCapture.class);
        returnTo(scan, camera, Robolectric.buildActivity(MipcaActivityCapture.class, camera).setup().get());
        return scan;
    }

    @Test
    public void scanAsksForLoginFirst() throws Exception {
        MainFragmentActivity main = main();
        main.findViewById(R.id.tv_scan).performClick();
        ScanActivity scan = open(ScanActivity.class);
        // Without a login, ScanActivity first starts LoginActivity and waits for its result.
        Intent asked = started(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        slowly();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        // The login result goes back to the scan screen, which then starts the capture screen.
        returnTo(scan, asked, login);
        // logged in, the camera opens; a web link found there opens the page
        Intent camera = started(MipcaActivityCapture.class);
        // The image is set only now, after the capture intent was started, because the capture
        // screen reads it when it is built on the next line.
        inView("https://m.shop.example/news/spring.html");
        returnTo(scan, camera, Robolectric.buildActivity(MipcaActivityCapture.class, camera).setup().get());
        assertEquals("https://m.shop.example/news/spring.html", started(WebActivity.class).getStringExtra(WebActivity.EXTRA_URL));
        // Once it has handed the link on, the scan screen finishes.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scannedLinksOpenDoctorProductOrCheckout() throws Exception {
        logIn();
        MainFragmentActivity main = main();
        scan(main, "http://m.shop.example/contact/info?id=d1");
        // A doctor link passes its id query value on as contactId.
        assertEquals("d1", started(DoctorDetailActivity.class).getStringExtra("contactId"));
        scan(main, "http://m.shop.example/patient/product?id=104&appId=a9");
        Intent doctorProduct = started(ProductDetailActivity.class);
        assertEquals("104", doctorProduct.getStringExtra(ProductDetailActivity.EXTRA_ID_KEY));
        // appId is passed on alongside the product id.
        assertEquals("a9", doctorProduct.getStringExtra(ProductDetailActivity.EXTRA_APP_ID_KEY));
        // a buy link of the shop goes to checkout, for that seller
        ScanActivity buy = scan(main, ScanActivity.PRODUCT_BUY_URL + "?id=102&sellerId=s7");
        // Checkout is looked for only after the scan screen finishes, which needs this wait.
        waitUntil(buy::isFinishing);
        Intent checkout = started(ProductionSettleActivity.class);
        assertEquals("102", ((Production) checkout.getSerializableExtra(ProductionSettleActivity.EXTRA_DATA)).getId());
        assertEquals("s7", checkout.getStringExtra(ProductionSettleActivity.EXTRA_SELLER_ID));
        // a link without its query is refused on the spot
        ScanActivity bad = scan(main, ScanActivity.PUBLIC_BUY_URL);
        // A buy link with no query keeps the scan screen open and shows the can't-encode toast.
        assertFalse(bad.isFinishing());
        assertEquals(bad.getString(R.string.can_not_encode_qr_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodesAreLookedUpAndClaimed() throws Exception {
        logIn();
        // The coupon and goods are stored under the codes the QR images will carry, and add
        // returns their ids.
        String couponId = backend.store.add("coupons", (JsonObject) JsonParser.parseString("{code: 'SCAN-COUPON', "
                + "name: '扫码测试券', type: 1, money: 5, state: 0, expireTime: '2099-12-31 23:59:59'}")).get("id").getAsString();
        String goodsId = backend.store.add("goods", (JsonObject) JsonParser.parseString("{code: 'SCAN-GOODS', "
                + "name: '幽门螺杆菌居家检测', productionId: '107', state: 1}")).get("id").getAsString();
        MainFragmentActivity main = main();

        ScanActivity couponScan = scan(main, "SCAN-COUPON");
        ListView list = couponScan.findViewById(R.id.list);
        // The list shows once the code has been found as a coupon.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        couponScan.findViewById(R.id.text_btn).performClick();
        waitUntil(couponScan::isFinishing);
        assertEquals(couponId, ((Coupon) started(CouponDetailActivity.class).getSerializableExtra("coupon")).getId());
        // The stored coupon goes from state 0 to 1 when claimed.
        assertEquals(1, backend.store.find("coupons", couponId).get("state").getAsInt());

        ScanActivity goodsScan = scan(main, "SCAN-GOODS");
        waitUntil(() -> goodsScan.findViewById(R.id.item_production).getVisibility() == View.VISIBLE);
        assertEquals("幽门螺杆菌居家检测", ((TextView) goodsScan.findViewById(R.id.text_title)).getText().toString());
        goodsScan.findViewById(R.id.text_btn).performClick();
        waitUntil(goodsScan::isFinishing);
        started(BuyHistoryActivity.class);
        // Claimed goods gain a userId in the store.
        assertTrue(backend.store.find("goods", goodsId).has("userId"));

        // the code claimed is no longer known: told so, nothing to claim
        ScanActivity again = scan(main, "SCAN-GOODS");
        // The claimed goods code is no longer found, so the toast shows and no claim button does.
        waitUntil(() -> "无法识别该二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, again.findViewById(R.id.text_btn).getVisibility());
    }
}
