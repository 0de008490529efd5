package cn.bratevel.gohealth.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.widget.EditText;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.base.service.GohealthService;
import cn.bratevel.gohealth.module.book.activity.BookNurseActivity;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonNull;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarix.android.abo.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** Steps shared by the tests of addresses, testers, places, booking and orders. */
abstract class Screens extends AppTest {
    private static final AtomicInteger USERS = new AtomicInteger();
    /** The user this test made and logged in (see logInNewUser). */
    JsonObject user;

    /** The app's singletons that hold a context or its preferences start again with this test's app. */
    @Before
    public void freshSingletons() throws Exception {
        for (String[] f : new String[][] {{"manager.AddressManager", "preferences"},
                {"module.location.LocationManager", "instance"}, {"utils.LocationUpdater", "instance"}}) {
            Field field = Class.forName("cn.bratevel.gohealth." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Registers a user of its own in the stand-in and logs it in through the login screen. */
    void logInNewUser() {
        newUser();
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Registers a user of its own in the stand-in (not logged in yet). */
    void newUser() {
        user = new JsonObject();
        String phone = "1390" + (System.nanoTime() % 1000000 + 1000000 * USERS.incrementAndGet()) % 10000000;
        user.addProperty("username", phone);
        user.addProperty("phone", phone);
        user.addProperty("password", "123456");
        user.addProperty("name", "测试" + USERS.get());
        user.addProperty("imId", "im-" + phone);
        user.addProperty("couponsAnnounced", true);
        backend.store.add("users", user);
    }

    /** Logs this test's user in on the login screen given. */
    void logIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(user.get("phone").getAsString());
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        slowly();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserManager.isUserLogin(login));
    }

    /** A goods of this test's user, made like the seed goods of that id (product, pictures, cities). */
    JsonObject goods(String likeSeed, int state, boolean serviceCharge) {
        JsonObject goods = backend.store.find("goods", likeSeed).deepCopy();
        goods.remove("id");
        goods.add("userId", user.get("id"));
        goods.addProperty("state", state);
        goods.add("serviceId", JsonNull.INSTANCE);
        goods.addProperty("serviceCharge", serviceCharge);
        return backend.store.add("goods", goods);
    }

    /** A service (0 nurse visit, 2 mailed kit) of this test's user in the stand-in. */
    JsonObject service(int type, int state, String nurseId, String createdAt) {
        JsonObject service = JsonParser.parseString("{contact: {name: '联系人', phone: '13977778888'}, "
                + "address: {cityName: '深圳市', districtName: '福田区', address: '深南大道1号'}, goodsIds: [], "
                + "bookTime: '2099-01-05 08:00:00', sendDelivery: null, isMark: false, name: '入职体检基础套餐'}").getAsJsonObject();
        service.add("userId", user.get("id"));
        service.addProperty("serviceType", type);
        service.addProperty("state", state);
        service.addProperty("nurseId", nurseId);
        service.addProperty("createdAt", createdAt);
        backend.store.add("services", service);
        service.add("serviceId", service.get("id"));
        return service;
    }

    /** The intent the program started last (asserted to aim at cls). */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen of the intent the program started last. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Hands the result `from` set back to `to`, which started it for a result. */
    static void giveBack(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Runs the app's service for each start request the program made (as Android would). */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (GohealthService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(GohealthService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The header's right button (save, confirm) of a screen. */
    static void clickRight(Activity activity) {
        activity.findViewById(R.id.right_area).performClick();
    }

    /** A phone book holding the given name/number pairs, as the contacts provider answers. */
    static void phoneBook(String... nameAndNumber) {
        PhoneBook.rows = nameAndNumber;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    public static class PhoneBook extends ContentProvider {
        static String[] rows = {};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i + 1 < rows.length; i += 2) {
                cursor.addRow(new Object[] {rows[i], rows[i + 1], 0, i});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The nurse booking screen, opened from the home tab's booking entry. */
    static BookNurseActivity openBookNurse() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // the entry answers once the home tab's header has come from the stand-in
        waitUntil(() -> main.findViewById(R.id.Nav1) != null && main.findViewById(R.id.Nav1).hasOnClickListeners());
        slowly();
        main.findViewById(R.id.Nav1).performClick();
        return open(BookNurseActivity.class);
    }

    /** The text a QR image holds (read with zxing core). */
    static String qrText(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Clicks an entry of the mine tab of the main screen. */
    static void clickInMine(int id) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(200);
        slowly();
        main.findViewById(id).performClick();
    }
}
