/*
 * Tests push handling. A user is restored the way app start restores it, and the test waits until
 * its push token reaches the backend. Messages are then handed to the push library's delivery
 * call, and the notification they post is found by title. The intent behind that notification is
 * passed to the main screen with newIntent, or inspected directly. The test then asserts the
 * screen, dialog or login state it leads to.
 */
package cn.bratevel.gohealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push registration with the token upload, and pushed messages turned into notifications and screens. */
public class PushTest extends AppTest {
    /**
     * Set only by openMain; it stays null in tests that never open the main screen, which is why
     * closeMain checks it.
     */
    private ActivityController<MainFragmentActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.destroy();
        }
    }

    /** A user of its own, restored as at start (GoHealthApplication.logined), until push has its token. */
    private void restoreOwnUser(String id) {
        Application app = RuntimeEnvironment.getApplication();
        GohealthServiceTest.ownUser(id);
        // logined runs the app's post-login startup, which registers push. The wait ends only when
        // the store holds a token row for this user equal to the device's current token.
        GoHealthApplication.getInstance().logined();
        waitUntil(() -> XGPushConfig.getToken(app) != null && backend.store.first("pushTokens", t -> t.has("userId")
                && id.equals(t.get("userId").getAsString()) && XGPushConfig.getToken(app).equals(t.get("token").getAsString())) != null);
    }

    /** Hands a message to the app as the push server does; returns the intent the notification it posts opens. */
    private Intent push(String title, String code, String data) {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject custom = new JsonObject();
        // The custom content carries the message code under c and its JSON payload under d. The
        // delivery must return 1 before any notification is searched.
        custom.addProperty("c", code);
        custom.addProperty("d", data);
        assertEquals(1, XGPushManager.deliverTextMessage(app, title, "", custom.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matching is by title, so each test uses distinct titles. The first match's saved intent
        // is returned, and no match fails the test.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private MainFragmentActivity openMain() {
        // The controller is kept so that newIntent and destroy can be called on the same screen.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        return main.get();
    }

    @Test
    public void serviceStatePushOpensOrdersTabWithTheNewState() {
        restoreOwnUser("k3s");
        // The new row copies store entry s1 and changes its ids, owner and state, so it has every
        // field the list needs while belonging to this user.
        JsonObject service = backend.store.find("services", "s1").deepCopy();
        service.addProperty("id", "s-k3s");
        service.addProperty("serviceId", "s-k3s");
        service.addProperty("userId", "k3s");
        service.addProperty("state", 1);
        backend.store.add("services", service);
        MainFragmentActivity activity = openMain();
        activity.findViewById(R.id.tv_nav_bar_service).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list_content);
        // The list wraps its adapter for header views, so the inner adapter is kept to read the
        // item after the push.
        ListAdapter services = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> services.getCount() == 1);
        // Switching back to the main tab means the page assert below shows the push itself moved
        // the pager.
        activity.findViewById(R.id.tv_nav_bar_main).performClick();

        Intent tap = push("服务状态", "XG010004", "{\"id\":\"s-k3s\",\"state\":3,\"msg\":\"护士已出发\"}");
        main.newIntent(tap);
        // The push both moves the pager to page 3 and updates the listed service's state to the
        // pushed 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(3, ((Service) services.getItem(0)).getState());
    }

    @Test
    public void calendarAndProductPushesOpenTheirContent() {
        restoreOwnUser("k3c");
        MainFragmentActivity activity = openMain();
        main.newIntent(push("健康日历", "XG010012", "{\"type\":0,\"id\":\"1\",\"msg\":\"立春\"}"));
        // The calendar message opens a dialog whose title differs from the pushed msg text, so the
        // title is taken from the calendar entry.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "立春养肝".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));

        main.newIntent(push("新品", "XG010014", "{\"id\":\"101\",\"msg\":\"新品上架\"}"));
        // The product message makes the main screen start the detail screen with the pushed id 101
        // in its extras.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getExtras().toString().contains("101"));
    }

    @Test
    public void forcedLogoutPushEndsTheSessionAndOffersLogin() {
        Application app = RuntimeEnvironment.getApplication();
        restoreOwnUser("k3l");
        assertTrue(UserManager.isUserLogin(app));
        Intent tap = push("下线通知", "XG010003", "{\"msg\":\"账号已在其他设备登录\"}");
        // The logout takes effect on delivery, before the notification is tapped; tapping it then
        // leads to LoginActivity.
        assertFalse(UserManager.isUserLogin(app));
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
    }
}
