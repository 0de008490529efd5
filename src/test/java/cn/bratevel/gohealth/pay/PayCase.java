package cn.bratevel.gohealth.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.TestItemCart;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.GeoDAO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the tests of custom packages, checkout and payment. */
abstract class PayCase extends AppTest {
    private static int serial;
    /** The user of the test (one of its own: coupons and receipts are shared by every test of the run). */
    String user;

    @Before
    public void emptyItemCart() {
        TestItemCart.getInstance().getTestItems().clear(); // a static list: it outlives the app of a test
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user, logged in through the login screen, in the city the device is located in (the home tab finds it). */
    void logInAt(String place) {
        serial++;
        user = "pay-user-" + serial;
        String phone = String.format("1361000%04d", serial);
        JsonObject u = new JsonObject();
        u.addProperty("id", user);
        u.addProperty("phone", phone);
        u.addProperty("username", phone);
        u.addProperty("password", "123456");
        u.addProperty("imId", "user_" + user);
        u.addProperty("couponsAnnounced", true);
        backend.store.add("users", u);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        slowly();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserManager.isUserLogin(login));
        System.setProperty("gohealth.location", place);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeoManager.update(app());
        waitUntil(() -> new GeoDAO(app()).findByCityName("深圳市") != null);
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        waitUntil(() -> GeoManager.getLocalLocationCity(app()) != null);
    }

    /** A coupon of the user: type 1 money off, 2 rate. */
    JsonObject coupon(int type, double money, double minPrice, boolean solo, boolean exclusive, String... include) {
        JsonObject c = new JsonObject();
        c.addProperty("id", backend.store.newId());
        c.addProperty("userId", user);
        c.addProperty("name", "券" + c.get("id").getAsString());
        c.addProperty("type", type);
        c.addProperty("money", money);
        c.addProperty("minPrice", minPrice);
        c.addProperty("state", 1);
        c.addProperty("expireTime", "2099-12-31 23:59:59");
        c.addProperty("isExclusive", exclusive);
        c.addProperty("isSolo", solo);
        JsonArray ids = new JsonArray();
        for (String p : include) {
            ids.add(p);
        }
        c.add("includeProductionIds", ids);
        c.add("excludeProductionIds", new JsonArray());
        return backend.store.add("coupons", c);
    }

    /** The user's receipt made last on the stand-in. */
    JsonObject lastReceipt() {
        JsonArray mine = backend.store.filter("receipts", r -> user.equals(r.get("userId").getAsString()));
        return mine.size() == 0 ? null : mine.get(mine.size() - 1).getAsJsonObject();
    }

    /**
     * The next screen of that class the program started (others it started before, e.g. the city
     * picker, skipped), waiting for it while requests come back.
     */
    static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds the screen the program started, as the system would. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Hands the result `from` set back to `to`, which started it. */
    static void giveBack(Activity to, Activity from) {
        assertNotNull(shadowOf(from).getResultIntent());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Puts a QR code of the text in front of the scanner stand-in's camera. */
    static void showToScanner(String code) throws Exception {
        java.io.File image = java.io.File.createTempFile("code", ".png");
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage png = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                png.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        javax.imageio.ImageIO.write(png, "png", image);
        System.setProperty("gohealth.scan.image", image.getPath());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
