package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Base of this area's tests: users of their own (seed coupons, codes and reports are shared by the run) and views. */
abstract class OwnUserTest extends AppTest {
    private static int serial;

    /** A new user (password 123456) with a phone of its own. */
    static JsonObject newUser(boolean couponsAnnounced) {
        String id = "own-user-" + ++serial;
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("phone", String.format("1370000%04d", serial));
        user.add("username", user.get("phone"));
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
        slowly();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserManager.isUserLogin(login) && login.isFinishing());
        return nextStarted();
    }

    /** The latest screen the app started (and forgets it). */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that an entry of the mine tab opens. */
    static <T extends Activity> ActivityController<T> fromMine(int entry, Class<T> screen) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_bar_mine).performClick();
        advance(100);
        while (nextStarted() != null) {
            // the city picker the home tab opens by itself when no city is known
        }
        slowly();
        main.findViewById(entry).performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View row(XListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
