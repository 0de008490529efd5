package cn.bratevel.gohealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1 and D2: login by password and by SMS code, and their errors. */
public class LoginTest extends AccountCase {

    /**
     * D1: the mine tab's login button asks the login screen for a result (273); a wrong password
     * and an empty field show their messages; the right one stores the user with its session,
     * connects the chat, binds push, returns RESULT_OK and the tab shows the user.
     */
    @Test
    public void passwordLoginFromMineTab() {
        JsonObject account = newUser("secret1");
        String phone = account.get("phone").getAsString();
        ActivityController<MainFragmentActivity> mainCtl = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = mainCtl.get();
        click(main, R.id.tv_nav_bar_mine);
        advance(200);
        click(main, R.id.bt_login);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_LOGIN, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();

        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, "");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.Login_Password_Hin), toast());
        type(login, R.id.edit_password, "secret2");
        click(login, R.id.btn_login);
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edit_password, "secret1");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        User stored = new UserDAO(app()).lastLoginUser();
        assertEquals(account.get("id").getAsString(), stored.getId());
        synchronized (backend.store) {
            assertEquals(stored.getId(), backend.store.userOfSession(stored.getSessionToken()).get("id").getAsString());
        }
        String imId = account.get("imId").getAsString();
        waitUntil(() -> backend.chat().isOnline(imId));
        assertEquals(imId, app().getSharedPreferences("xg_push_stand_in", 0).getString("account", null));

        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        mainCtl.pause().resume();
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_mobile)).getText().toString());
    }

    /**
     * D2: the SMS login asks a code of type 21; a wrong code, an expired code and an unknown phone
     * show the server's message; the right code logs in and opens the main screen.
     */
    @Test
    public void smsCodeLogin() {
        JsonObject account = newUser("secret1");
        String phone = account.get("phone").getAsString();
        LoginActivity login = smsLogin(phone);
        assertEquals(login.getString(R.string.validate_code_sended_tips), toast());
        String code = sentCode(phone, 21);
        assertNotNull(code);
        type(login, R.id.edit_password, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btn_login);
        waitUntil(() -> "验证码错误".equals(toast()));
        synchronized (backend.store) {
            JsonObject sent = backend.store.first("validationCodes", c -> code.equals(c.get("code").getAsString()));
            sent.addProperty("sentAt", System.currentTimeMillis() - 6 * 60 * 1000);
        }
        type(login, R.id.edit_password, code);
        click(login, R.id.btn_login);
        waitUntil(() -> "验证码已过期".equals(toast()));

        login = smsLogin(phone);
        type(login, R.id.edit_password, sentCode(phone, 21));
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(account.get("id").getAsString(), new UserDAO(app()).lastLoginUser().getId());

        smsLogin("13700000000");
        waitUntil(() -> "该手机号未注册".equals(toast()));
    }

    /** Opens the login screen, switches to the SMS login, types the phone and asks for a code. */
    private LoginActivity smsLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.switch_login);
        advance(100);
        type(login, R.id.edit_phone, phone);
        ShadowToast.reset();
        click(login, R.id.get_valid_code);
        waitUntil(() -> toast() != null);
        return login;
    }
}
