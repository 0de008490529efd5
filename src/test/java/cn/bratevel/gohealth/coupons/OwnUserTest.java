package cn.bratevel.gohealth.coupons;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of this area's tests: users of their own (seed coupons, codes and reports are shared by the run). */
abstract class OwnUserTest extends AppTest {
    private static int serial;

    /** A new user (password 123456) with a phone of its own; returns the stored user. */
    static JsonObject newUser(boolean couponsAnnounced) {
        String id = "own-user-" + ++serial, phone = String.format("1370000%04d", serial);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("phone", phone);
        user.addProperty("username", phone);
        user.addProperty("name", "");
        user.addProperty("password", "123456");
        user.addProperty("imId", "user_" + id);
        user.addProperty("couponsAnnounced", couponsAnnounced);
        return backend.store.add("users", user);
    }

    /** Logs the user in through the login screen; returns the intent of the screen it opens then. */
    static Intent logInAs(JsonObject user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(user.get("phone").getAsString());
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserManager.isUserLogin(login) && login.isFinishing());
        return nextStarted();
    }

    /** The latest screen the app started (and forgets it). */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
