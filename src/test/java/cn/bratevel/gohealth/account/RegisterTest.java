package cn.bratevel.gohealth.account;

import static org.junit.Assert.assertEquals;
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
import com.obsarix.persistent.dao.UserDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D3 and D4: registration (SMS code type 31) and password reset (type 41). */
public class RegisterTest extends AccountCase {

    /**
     * D3: the login screen's register link opens the register screen for a result; a wrong code
     * and unequal passwords are refused; registering hands phone and password back, the login
     * screen logs in at once and the main screen shows the new user's coupons.
     */
    @Test
    public void registerLogsInAndShowsNewUserCoupons() {
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.REQUEST_CODE_REGISTER, asked.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        type(register, R.id.edit_phone, phone);
        click(register, R.id.get_valid_code);
        waitUntil(() -> sentCode(phone, 31) != null);
        String code = sentCode(phone, 31);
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
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitUntil(login::isFinishing);
        assertEquals(phone, new UserDAO(app()).lastLoginUser().getUsername());
        Intent main = nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(coupons.isShowing());
        assertEquals(2, ((ListView) coupons.findViewById(R.id.lv_coupons)).getAdapter().getCount());
    }

    /** D4: the forgotten-password link resets the password with a code of type 41. */
    @Test
    public void resetPasswordThenLogInWithIt() {
        JsonObject account = newUser("secret1");
        String phone = account.get("phone").getAsString();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_findPwd);
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
        assertEquals(View.GONE, reset.findViewById(R.id.ll_agreement).getVisibility());
        type(reset, R.id.edit_phone, phone);
        click(reset, R.id.get_valid_code);
        waitUntil(() -> sentCode(phone, 41) != null);
        type(reset, R.id.edit_valid_code, sentCode(phone, 41));
        type(reset, R.id.edit_password, "newpass1");
        type(reset, R.id.edit_pwd_again, "newpass1");
        click(reset, R.id.btn_submit);
        waitUntil(reset::isFinishing);
        assertEquals("修改成功!", toast());

        account.addProperty("password", "newpass1");
        logInAs(account);
        assertEquals(account.get("id").getAsString(), new UserDAO(app()).lastLoginUser().getId());
    }
}
