package cn.bratevel.gohealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.register.activity.RegisterActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by password and by SMS code, registration, password reset; their errors. */
public class LoginTest extends AccountCase {

    /**
     * The mine tab asks the login screen for a result (273); an empty or wrong password shows
     * its message; the right one stores the user with its session, connects the chat, binds push
     * and returns RESULT_OK.
     */
    @Test
    public void passwordLoginFromMineTab() {
        JsonObject account = newUser("secret1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        click(main, R.id.tv_nav_bar_mine);
        advance(200);
        click(main, R.id.bt_login);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_LOGIN, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        account.addProperty("password", "");
        passwordLogin(login, account);
        assertEquals(login.getString(R.string.Login_Password_Hin), toast());
        account.addProperty("password", "secret2");
        passwordLogin(login, account);
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        account.addProperty("password", "secret1");
        passwordLogin(login, account);
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(account.get("id").getAsString(), localUser().getId());
        synchronized (backend.store) {
            assertEquals(localUser().getId(), backend.store.userOfSession(localUser().getSessionToken()).get("id").getAsString());
        }
        String imId = account.get("imId").getAsString();
        waitUntil(() -> backend.chat().isOnline(imId));
        assertEquals(imId, app().getSharedPreferences("xg_push_stand_in", 0).getString("account", null));
    }

    /**
     * The SMS login asks a code of type 21; an empty, wrong or expired code and an unknown
     * phone show their messages; the right code logs in and opens the main screen.
     */
    @Test
    public void smsCodeLogin() {
        JsonObject account = newUser("secret1");
        String phone = account.get("phone").getAsString();
        LoginActivity login = smsLogin(phone);
        assertEquals(login.getString(R.string.validate_code_sended_tips), toast());
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.Login_Code_Hin), toast());
        String code = sentCode(phone, 21);
        type(login, R.id.edit_password, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btn_login);
        waitUntil(() -> "验证码错误".equals(toast()));
        synchronized (backend.store) {
            backend.store.first("validationCodes", c -> code.equals(c.get("code").getAsString()))
                    .addProperty("sentAt", System.currentTimeMillis() - 6 * 60 * 1000);
        }
        type(login, R.id.edit_password, code);
        click(login, R.id.btn_login);
        waitUntil(() -> "验证码已过期".equals(toast()));

        LoginActivity again = smsLogin(phone);
        type(again, R.id.edit_password, sentCode(phone, 21));
        click(again, R.id.btn_login);
        waitUntil(again::isFinishing);
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(account.get("id").getAsString(), localUser().getId());
        smsLogin("13700000000");
        assertEquals("该手机号未注册", toast());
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

    /**
     * The register link opens registration for a result; unequal passwords and a wrong code
     * are refused; registering hands phone and password back, the login screen logs in at once
     * and the main screen shows the new user's coupons.
     */
    @Test
    public void registerLogsInAndShowsNewUserCoupons() {
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.REQUEST_CODE_REGISTER, asked.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        String code = askCode(register, phone, 31);
        type(register, R.id.edit_valid_code, code.equals("111111") ? "222222" : "111111");
        type(register, R.id.edit_password, "secret1");
        type(register, R.id.edit_pwd_again, "secret2");
        click(register, R.id.btn_submit);
        assertEquals(register.getString(R.string.error_password_no_same), toast());
        type(register, R.id.edit_pwd_again, "secret1");
        click(register, R.id.btn_submit);
        waitUntil(() -> "验证码错误".equals(toast()));

        type(register, R.id.edit_valid_code, code);
        click(register, R.id.btn_submit);
        waitUntil(register::isFinishing);
        shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        waitUntil(login::isFinishing);
        assertEquals(phone, localUser().getUsername());
        Intent main = nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(coupons.isShowing());
        assertEquals(2, ((ListView) coupons.findViewById(R.id.lv_coupons)).getAdapter().getCount());
    }

    /** Types the phone, asks for a code of the type and returns it once the screen says it was sent. */
    private static String askCode(RegisterActivity screen, String phone, int type) {
        type(screen, R.id.edit_phone, phone);
        click(screen, R.id.get_valid_code);
        waitUntil(() -> screen.getString(R.string.validate_code_sended_tips).equals(toast()));
        return sentCode(phone, type);
    }

    /** The forgotten-password link resets the password with a code of type 41. */
    @Test
    public void resetPasswordThenLogInWithIt() {
        JsonObject account = newUser("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_findPwd);
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
        assertEquals(View.GONE, reset.findViewById(R.id.ll_agreement).getVisibility());
        type(reset, R.id.edit_valid_code, askCode(reset, account.get("phone").getAsString(), 41));
        type(reset, R.id.edit_password, "newpass1");
        type(reset, R.id.edit_pwd_again, "newpass1");
        click(reset, R.id.btn_submit);
        waitUntil(reset::isFinishing);
        assertEquals("修改成功!", toast());
        assertEquals("newpass1", backendUser(account).get("password").getAsString());
        account.addProperty("password", "newpass1");
        logInAs(account);
        assertEquals(account.get("id").getAsString(), localUser().getId());
    }
}
