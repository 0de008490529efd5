package cn.bratevel.gohealth.coupons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponListActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CouponTest extends AppTest {
    private static int users;

    static String newUser() {
        String phone = "1370000" + String.format("%04d", ++users);
        JsonObject u = new JsonObject();
        u.addProperty("id", "cu" + users);
        u.addProperty("phone", phone);
        u.addProperty("username", phone);
        u.addProperty("password", "123456");
        u.addProperty("imId", "user_cu" + users);
        backend.store.add("users", u);
        return phone;
    }

    static void logInAs(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserManager.isUserLogin(login));
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        logInAs(newUser());
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        XListView lv = (XListView) list.findViewById(R.id.list_content);
        advance(500);
        System.out.println("COUNT " + lv.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.et_convert)).setText("HOME88");
        list.onConvert(null);
        advance(2000);
        System.out.println("HOME88 " + backend.store.first("coupons", c -> "HOME88".equals(c.has("code") ? c.get("code").getAsString() : "")));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("USER " + backend.store.first("coupons", c -> c.has("userId") && c.get("userId").getAsString().startsWith("cu")));
        System.out.println("COUNT " + lv.getAdapter().getCount());
    }
}
