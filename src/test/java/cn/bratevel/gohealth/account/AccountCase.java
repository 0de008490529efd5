package cn.bratevel.gohealth.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: accounts of their own on the stand-in backend, clicks, toasts. */
public abstract class AccountCase extends AppTest {
    private static long lastClick;
    private static int next = (int) (System.nanoTime() % 1000000);

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account (a phone no other test uses) as registration leaves it; a copy of the backend's entry. */
    protected static JsonObject newUser(String password) {
        JsonObject user = JsonParser.parseString(String.format("{username:'139%08d',password:'%s',name:'',avatar:'',"
                + "gender:0,health:false,couponsAnnounced:true}", next++, password)).getAsJsonObject();
        user.add("phone", user.get("username"));
        synchronized (backend.store) {
            backend.store.add("users", user);
            user.addProperty("imId", "user_" + user.get("id").getAsString());
            return user.deepCopy();
        }
    }

    /** The backend's entry of the account now (a copy). */
    protected static JsonObject backendUser(JsonObject account) {
        synchronized (backend.store) {
            return backend.store.find("users", account.get("id").getAsString()).deepCopy();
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

    protected static User localUser() {
        return new UserDAO(app()).lastLoginUser();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view as a user would: it must be shown and enabled, and the app's guard against
     * double taps (OnceOnClickListener: 500 ms of real time) is waited out first.
     */
    protected static void click(View view) {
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

    /** Fills the password login in and presses the button. */
    protected static void passwordLogin(LoginActivity login, JsonObject account) {
        type(login, R.id.edit_phone, account.get("phone").getAsString());
        type(login, R.id.edit_password, account.get("password").getAsString());
        click(login, R.id.btn_login);
    }

    /** Logs the account in through the login screen and waits until it is stored. */
    protected static void logInAs(JsonObject account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passwordLogin(login, account);
        waitUntil(login::isFinishing);
        nextStarted();
    }
}
