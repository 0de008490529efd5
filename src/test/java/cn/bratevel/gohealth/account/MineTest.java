package cn.bratevel.gohealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.address.activity.FavoriteAddressListActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.CouponListActivity;
import cn.bratevel.gohealth.module.mine.nonpayment.activity.NonPaymentOrderListActivity;
import cn.bratevel.gohealth.module.mine.personal.activity.UserInfoActivity;
import cn.bratevel.gohealth.module.mine.purchase.activity.BuyHistoryActivity;
import cn.bratevel.gohealth.module.mine.settings.activity.AboutUSActivity;
import cn.bratevel.gohealth.module.mine.settings.activity.SettingActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTestersListActivity;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.report.activity.ReportActivity;
import cn.bratevel.gohealth.utils.FileUtil;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.google.gson.JsonObject;
import com.obsarix.android.abo.R;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhImMessageObjects.ImTextObject;
import com.obsarix.protobuf.GhImMessageObjects.MessageType;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** The settings and the mine tab. */
public class MineTest extends AccountCase {

    private static MainFragmentActivity mineTab() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        click(main, R.id.tv_nav_bar_mine);
        // The clock is moved so the mine page's posted work runs before its views are looked up.
        advance(200);
        return main;
    }

    /**
     * The tab shows the user, each entry opens its screen, and chat messages that come in
     * while it is shown put the unread count on its badge.
     */
    @Test
    public void mineTabShowsUserEntriesAndUnreadBadge() {
        JsonObject account = newUser("secret1");
        logInAs(account);
        String imId = account.get("imId").getAsString();
        // Waiting for the chat to be online first matters because the unread badge later depends
        // on messages sent over that connection.
        waitUntil(() -> backend.chat().isOnline(imId));
        MainFragmentActivity main = mineTab();
        // newUser leaves the name empty, so the nickname view must show the phone instead.
        assertEquals(account.get("phone").getAsString(), ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.bt_login).getVisibility());
        TextView badge = (TextView) main.findViewById(R.id.tv_noReadCount);
        assertEquals(View.GONE, badge.getVisibility());
        // Each row pairs a view id with the activity class its click must start; the ids are boxed
        // as Integer here and cast back in the loop.
        Object[][] entries = {{R.id.tv_nickname, UserInfoActivity.class}, {R.id.ll_my_report, ReportActivity.class},
                {R.id.ll_buy_history, BuyHistoryActivity.class}, {R.id.ll_shopcar, ProductionSettleActivity.class},
                {R.id.ll_unpaid_order, NonPaymentOrderListActivity.class}, {R.id.rl_contacts, FavoriteTestersListActivity.class},
                {R.id.rl_favorite_address, FavoriteAddressListActivity.class}, {R.id.rl_coupons, CouponListActivity.class},
                {R.id.rl_setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            // The intent is popped right after each click, so an entry that starts no screen or
            // more than one would upset the checks of the entries after it.
            assertEquals(((Class<?>) entry[1]).getName(), nextStarted().getComponent().getClassName());
        }

        for (int i = 1; i <= 2; i++) {
            // Two text messages from doctor_d1 to the user, with different message and custom ids,
            // are serialized to bytes and pushed down the chat connection.
            backend.chat().send(imId, GhWsResponseMessage.newBuilder().setType(MessageType.IM).setTime(System.currentTimeMillis())
                    .setImMessage(GhWsResponseMessage.ImMessage.newBuilder().setType(ImMessageType.TEXT)
                            .setMessageId("m" + i).setCustomId(imId + "-" + i).setFromId("doctor_d1").setToId(imId)
                            .setTextObject(ImTextObject.newBuilder().setText("hi"))).build().toByteArray());
        }
        // The badge must reach "2", so the two messages, with their different ids, are counted
        // separately.
        waitUntil(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** Settings show the version (as the about screen does), call the service number and clear the cache. */
    @Test
    public void settingsVersionServiceCallAndClearCache() throws IOException {
        // A 1 MiB file in the temp folder makes the cache size at least 1 M, and its deletion
        // later shows that the clear ran.
        File temp = new File(FileUtil.getTempPath(app()), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[1024 * 1024]);
        }
        MainFragmentActivity main = mineTab();
        click(main, R.id.rl_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
        // No one is logged in, so the logout button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.bt_logout).getVisibility());
        String version = ((TextView) settings.findViewById(R.id.text_version_info)).getText().toString();
        // The version reads like v1.2.3; substring(1) drops the v, so the about screen's text must
        // end with 1.2.3.
        assertTrue(version.matches("v\\d+(\\.\\d+)+"));
        // The click handlers are called directly, with null in place of the clicked view.
        settings.aboutApp(null);
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class, nextStarted()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.text_version)).getText().toString().endsWith(version.substring(1)));

        settings.onPhone(null);
        // The confirm button of the latest dialog must start ACTION_DIAL with the service number
        // as a tel: URI.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + settings.getString(R.string.abs_service_telephone), dial.getDataString());

        String size = ((TextView) settings.findViewById(R.id.text_cache_size)).getText().toString();
        // A size such as "1.0M" becomes 1.0 once the M is removed; Float.parseFloat accepts a dot
        // as the decimal point.
        assertTrue(Float.parseFloat(size.replace("M", "")) >= 1);
        settings.cleanCache(null);
        Dialog clear = ShadowDialog.getLatestDialog();
        // The clear-all button closes the dialog at once, but the deletion and the closing toast
        // come later, hence the wait.
        click(clear.findViewById(R.id.btn_clear_all));
        assertTrue(!clear.isShowing());
        waitUntil(() -> !temp.exists() && ShadowToast.showedToast(settings.getString(R.string.mine_page_end_clean)));
    }

    @Test
    public void clearRecordsForgetsSavedContacts() {
        ContactRecordManager.addContactRecord(app(), JsonUtils.fromJson("{\"name\":\"Li\",\"phone\":\"13800000000\"}", Contact.class));
        // Exactly one saved contact before the clear.
        assertEquals(1, ContactRecordManager.getLocalContactList(app()).size());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.cleanCache(null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_record));
        // the end of the clean shows a tip
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // After the records are cleared, the stored list is null, not empty.
        assertNull(ContactRecordManager.getLocalContactList(app()));
    }

    /** The settings open and show the cache size where decimals are written with a comma. */
    @Test
    public void settingsOpenWithCommaDecimals() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, as in "1,0M".
        Locale.setDefault(Locale.GERMANY);
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Only checks that the screen opens and the size still ends in M.
            assertTrue(((TextView) settings.findViewById(R.id.text_cache_size)).getText().toString().endsWith("M"));
        } finally {
            // Restored so that later tests in the same JVM keep the previous default.
            Locale.setDefault(locale);
        }
    }

    /**
     * Logout: the server ends the session, the local session is cleared, the chat socket closes,
     * push is unbound from the account and the main screen comes back.
     */
    @Test
    public void logoutEndsSessionEverywhere() {
        JsonObject account = newUser("secret1");
        logInAs(account);
        String imId = account.get("imId").getAsString();
        waitUntil(() -> backend.chat().isOnline(imId));
        // The token is read before logout, because logout clears the local session.
        String token = localUser().getSessionToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.bt_logout);
        waitUntil(() -> !UserManager.isUserLogin(app()));
        synchronized (backend.store) {
            assertNull(backend.store.userOfSession(token));
        }
        waitUntil(() -> !backend.chat().isOnline(imId));
        // Runs the posted push unbind before its stored account is checked.
        advance(100);
        assertNull(app().getSharedPreferences("xg_push_stand_in", 0).getString("account", null));
        Intent main = nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // The main screen comes back with FLAG_ACTIVITY_CLEAR_TOP, which ends the screens stacked
        // above an existing main screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The main screen started straight on the mine tab (gotoIndexTab) shows that tab. */
    @Test
    public void mainStartedOnMineTabShowsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra(MainFragmentActivity.EXTRA_INDEX, 4);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        advance(200);
        // The login button shows because no one is logged in, which proves the mine tab is the one
        // shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_login).getVisibility());
    }
}
