package cn.bratevel.gohealth.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: accounts of their own on the stand-in backend, typing, toasts. */
public abstract class AccountCase extends AppTest {
    private static long lastClick;
    private static int next = (int) (System.nanoTime() % 1000000);

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new account on the backend (a phone no other test uses), as registration leaves it; the
     * answer is a copy of the backend's entry.
     */
    protected static JsonObject newUser(String password) {
        String phone = String.format("139%08d", next++);
        JsonObject user = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("name", "");
        user.addProperty("avatar", "");
        user.addProperty("gender", 0);
        user.addProperty("health", false);
        user.addProperty("couponsAnnounced", true);
        synchronized (backend.store) {
            backend.store.add("users", user);
            user.addProperty("imId", "user_" + user.get("id").getAsString());
            return user.deepCopy();
        }
    }

    /** The SMS code of the type the backend sent to the phone (it prints it on its console). */
    protected static String sentCode(String phone, int type) {
        synchronized (backend.store) {
            JsonObject code = backend.store.first("validationCodes",
                    c -> phone.equals(c.get("phone").getAsString()) && c.get("type").getAsInt() == type);
            return code == null ? null : code.get("code").getAsString();
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view, first waiting out the app's guard against double taps (OnceOnClickListener
     * drops a click within 500 ms of the last one, in real time); the view must be shown and
     * enabled, as for a user.
     */
    protected static void click(android.view.View view) {
        try {
            Thread.sleep(Math.max(0, lastClick + 520 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(view).checkedPerformClick();
        lastClick = System.currentTimeMillis();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Logs the user in through the login screen (password) and returns the finished screen. */
    protected static LoginActivity logInAs(JsonObject user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, user.get("phone").getAsString());
        type(login, R.id.edit_password, user.get("password").getAsString());
        click(login, R.id.btn_login);
        String id = user.get("id").getAsString();
        waitUntil(() -> UserManager.isUserLogin(login) && id.equals(new UserDAO(login).lastLoginUser().getId()));
        nextStarted();
        return login;
    }
}
